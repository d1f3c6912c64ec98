/*
 * Binds and clears the single view-pager field of the tutorial activity. bind finds the required
 * view by id in source, casts it into the target's field and returns an unbinder that holds the
 * target. unbind clears the field and drops the target, so a second call throws.
 */
package com.selnetro.cooldrone.activity.tutorial;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selnetro.cooldrone.R;

// Generated code from Butter Knife. Do not modify!
public class TutorialsViewPagerActivity$$ViewBinder<T extends TutorialsViewPagerActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mViewPager = finder.castView(finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'"), R.id.viewPager, "field 'mViewPager'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends TutorialsViewPagerActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * This hook is for subclasses that bind more fields; the final unbind() runs it once, after
     * the null guard.
     */
    protected void unbind(T target) {
      target.mViewPager = null;
    }
  }
}
