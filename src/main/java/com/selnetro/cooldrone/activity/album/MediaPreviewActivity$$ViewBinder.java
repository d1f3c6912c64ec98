/*
 * Binds eleven view fields of a MediaPreviewActivity to views looked up by resource id in the
 * given source, and returns an Unbinder that clears them again. bind creates the unbinder first
 * and then assigns each field through the ButterKnife Finder. The unbinder can be used only once,
 * because it drops its reference to the activity after clearing the fields.
 */
package com.selnetro.cooldrone.activity.album;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selnetro.cooldrone.R;

public class MediaPreviewActivity$$ViewBinder<T extends MediaPreviewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws when the id is absent from source, and names the field in its
    // message. castView then converts the view to the field's declared type, reusing the same id
    // and description for any error.
    target.tvMerge = finder.castView(finder.findRequiredView(source, R.id.tv_merge, "field 'tvMerge'"), R.id.tv_merge, "field 'tvMerge'");
    target.rlAction = finder.castView(finder.findRequiredView(source, R.id.rl_action, "field 'rlAction'"), R.id.rl_action, "field 'rlAction'");
    // mRootView is declared as a plain View, so the view that is found is assigned without
    // castView.
    target.mRootView = finder.findRequiredView(source, R.id.rootView, "field 'mRootView'");
    target.ivBack = finder.castView(finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'"), R.id.iv_back, "field 'ivBack'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.imageViewPager = finder.castView(finder.findRequiredView(source, R.id.hvp_image_view, "field 'imageViewPager'"), R.id.hvp_image_view, "field 'imageViewPager'");
    target.tvPager = finder.castView(finder.findRequiredView(source, R.id.tv_pager, "field 'tvPager'"), R.id.tv_pager, "field 'tvPager'");
    target.ivShare = finder.castView(finder.findRequiredView(source, R.id.iv_share, "field 'ivShare'"), R.id.iv_share, "field 'ivShare'");
    target.ivSync = finder.castView(finder.findRequiredView(source, R.id.iv_sync, "field 'ivSync'"), R.id.iv_sync, "field 'ivSync'");
    target.ivDelete = finder.castView(finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'"), R.id.iv_delete, "field 'ivDelete'");
    target.pbMerge = finder.castView(finder.findRequiredView(source, R.id.pb_merge, "field 'pbMerge'"), R.id.pb_merge, "field 'pbMerge'");
    return unbinder;
  }

  /**
   * This is protected so that a subclass can return an unbinder that also clears fields of its
   * own.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MediaPreviewActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws, because target is set to null after the first call.
      if(target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tvMerge = null;
      target.rlAction = null;
      target.mRootView = null;
      target.ivBack = null;
      target.tvTitle = null;
      target.imageViewPager = null;
      target.tvPager = null;
      target.ivShare = null;
      target.ivSync = null;
      target.ivDelete = null;
      target.pbMerge = null;
    }
  }
}
