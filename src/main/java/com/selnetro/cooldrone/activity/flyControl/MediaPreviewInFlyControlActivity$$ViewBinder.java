/*
 * Fills MediaPreviewInFlyControlActivity's back button, image pager and page label fields from the
 * layout by resource ID. Its unbinder nulls those three fields, and can do so only once.
 */
package com.selnetro.cooldrone.activity.flyControl;


import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selnetro.cooldrone.R;

public class MediaPreviewInFlyControlActivity$$ViewBinder<T extends MediaPreviewInFlyControlActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // Each lookup throws if the ID is missing, and castView fails if the view doesn't fit the
    // field's type, so the layout must provide all three views.
    target.ivBack = finder.castView(finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'"),R.id.iv_back,"field 'ivBack'");
    target.imageViewPager = finder.castView(finder.findRequiredView(source, R.id.hvp_image_view, "field 'imageViewPager'"),R.id.hvp_image_view,"field 'imageViewPager'");
    target.tvPager = finder.castView(finder.findRequiredView(source, R.id.tv_pager, "field 'tvPager'"),R.id.tv_pager,"field 'tvPager'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MediaPreviewInFlyControlActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Throws on a second call, since the first call already cleared the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ivBack = null;
      target.imageViewPager = null;
      target.tvPager = null;
    }
  }
}
