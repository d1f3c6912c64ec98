/*
 * Fills in and clears the view field of TutorialListRecyclerAdapter.TaskViewHolder for
 * ButterKnife. bind looks up the title view by id in the given source, casts it and stores it in
 * mTitle. It then returns an Unbinder that later nulls that field. createUnbinder is where that
 * unbinder is built, so a subclass can supply its own.
 */
package com.selnetro.cooldrone.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selnetro.cooldrone.R;

public class TutorialListRecyclerAdapter$TaskViewHolder$$ViewBinder<T extends TutorialListRecyclerAdapter.TaskViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws, naming the field, when the layout lacks the id, rather than storing
    // null.
    target.mTitle = finder.castView(finder.findRequiredView(source, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends TutorialListRecyclerAdapter.TaskViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The first call drops the target, so a second unbind finds null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTitle = null;
    }
  }
}
