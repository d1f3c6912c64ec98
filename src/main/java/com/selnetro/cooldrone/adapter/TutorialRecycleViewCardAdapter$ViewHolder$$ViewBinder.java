/*
 * Connects the five view fields of TutorialRecycleViewCardAdapter.ViewHolder to their layout ids
 * for ButterKnife and returns an Unbinder that clears them. bind looks up the card, level
 * background, title, image and description in the source and casts each to its field's type. A
 * missing id makes findRequiredView throw instead of leaving the field null. The unbinder can run
 * once: it nulls all five fields and forgets the holder, and a second call throws
 * IllegalStateException.
 */
package com.selnetro.cooldrone.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selnetro.cooldrone.R;

public class TutorialRecycleViewCardAdapter$ViewHolder$$ViewBinder<T extends TutorialRecycleViewCardAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mCardView = finder.castView(finder.findRequiredView(source, R.id.cardView, "field 'mCardView'"), R.id.cardView, "field 'mCardView'");
    target.mBgTaskType = finder.castView(finder.findRequiredView(source, R.id.bgTaskType, "field 'mBgTaskType'"), R.id.bgTaskType, "field 'mBgTaskType'");
    target.mTitle = finder.castView(finder.findRequiredView(source, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'");
    target.mImg = finder.castView(finder.findRequiredView(source, R.id.img, "field 'mImg'"), R.id.img, "field 'mImg'");
    target.mDesc = finder.castView(finder.findRequiredView(source, R.id.desc, "field 'mDesc'"), R.id.desc, "field 'mDesc'");
    return unbinder;
  }

  /**
   * Hook where the unbinder is built, so a subclass can return one that clears more.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends TutorialRecycleViewCardAdapter.ViewHolder> implements Unbinder {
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
     * Kept apart from the final unbind() so a subclass can clear further fields while the
     * once-only check stays fixed.
     */
    protected void unbind(T target) {
      target.mCardView = null;
      target.mBgTaskType = null;
      target.mTitle = null;
      target.mImg = null;
      target.mDesc = null;
    }
  }
}
