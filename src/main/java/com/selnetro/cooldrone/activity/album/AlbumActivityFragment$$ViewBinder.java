/*
 * Binds the album fragment's views and click handlers from a layout source and returns an object
 * that undoes the binding. bind looks up each required view through the Finder and casts it into
 * the matching field of the fragment. For each clickable view it records the view in an
 * InnerUnbinder and attaches a DebouncingOnClickListener that forwards to the fragment's onClick,
 * onSwitchClick or onActionClick. The InnerUnbinder holds the target and the recorded views, so
 * unbind can detach each listener it set and null the bound fields. A second unbind throws because
 * the target is cleared after the first.
 */
package com.selnetro.cooldrone.activity.album;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.widget.containRecyclerScrollView;

public class AlbumActivityFragment$$ViewBinder<T extends AlbumActivityFragment> implements ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the source, and the quoted text names the
   * field and method for that error. Nothing is rolled back, so a failure part way leaves the
   * fields bound before it already assigned.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // createUnbinder is a protected hook, so a subclass of this binder can return its own
    // InnerUnbinder subclass.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The one local view is reused so that each found view can be cast into its field and also
    // kept in the unbinder for listener removal.
    view = finder.findRequiredView(source, R.id.actionbar_choose, "field 'mActionbarChoose' and method 'onClick'");
    target.mActionbarChoose = finder.castView(view, R.id.actionbar_choose, "field 'mActionbarChoose'");
    unbinder.actionbarChooseView = view;
    // The debouncing listener drops clicks that come in quick succession, so a fast double tap
    // does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // All four tab labels go to onSwitchClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.tv_photo_selected, "field 'tvPhotoSelected' and method 'onSwitchClick'");
    target.tvPhotoSelected = finder.castView(view, R.id.tv_photo_selected, "field 'tvPhotoSelected'");
    unbinder.tvPhotoSelectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_photo_unselected, "field 'tvPhotoUnselected' and method 'onSwitchClick'");
    target.tvPhotoUnselected = finder.castView(view, R.id.tv_photo_unselected, "field 'tvPhotoUnselected'");
    unbinder.tvPhotoUnselectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_video_selected, "field 'tvVideoSelected' and method 'onSwitchClick'");
    target.tvVideoSelected = finder.castView(view, R.id.tv_video_selected, "field 'tvVideoSelected'");
    unbinder.tvVideoSelectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_video_unselected, "field 'tvVideoUnselected' and method 'onSwitchClick'");
    target.tvVideoUnselected = finder.castView(view, R.id.tv_video_unselected, "field 'tvVideoUnselected'");
    unbinder.tvVideoUnselectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchClick(p0);
      }
    });
    // Views with no click handler are found, cast and assigned in one step and are not stored in
    // the unbinder, because there is no listener to remove later.
    target.scrollView = (containRecyclerScrollView) finder.castView(finder.findRequiredView(source, R.id.contain_recycler_scroll_view, "field 'scrollView'"), R.id.contain_recycler_scroll_view, "field 'scrollView'");
    target.rlAction = finder.castView(finder.findRequiredView(source, R.id.rl_action, "field 'rlAction'"), R.id.rl_action, "field 'rlAction'");
    view = finder.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onActionClick'");
    target.ivShare = finder.castView(view, R.id.iv_share, "field 'ivShare'");
    unbinder.ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_sync, "field 'ivSync' and method 'onActionClick'");
    target.ivSync = finder.castView(view, R.id.iv_sync, "field 'ivSync'");
    unbinder.ivSyncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    target.tvSelectCount = finder.castView(finder.findRequiredView(source, R.id.tv_select_count, "field 'tvSelectCount'"), R.id.tv_select_count, "field 'tvSelectCount'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onActionClick'");
    target.ivDelete = finder.castView(view, R.id.iv_delete, "field 'ivDelete'");
    unbinder.ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    target.rvPhotoList = finder.castView(finder.findRequiredView(source, R.id.rv_photo_list, "field 'rvPhotoList'"), R.id.rv_photo_list, "field 'rvPhotoList'");
    target.rvVideoList = finder.castView(finder.findRequiredView(source, R.id.rv_video_list, "field 'rvVideoList'"), R.id.rv_video_list, "field 'rvVideoList'");
    // The back button has a click handler but no field, so the unbinder holds the only reference
    // to it.
    view = finder.findRequiredView(source, R.id.actionbar_back, "method 'onClick'");
    unbinder.actionbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound target and every view that got a listener; bind fills these package-private
   * fields before it returns the unbinder.
   */
  protected static class InnerUnbinder<T extends AlbumActivityFragment> implements Unbinder {
    private T target;

    View actionbarChooseView;

    View tvPhotoSelectedView;

    View tvPhotoUnselectedView;

    View tvVideoSelectedView;

    View tvVideoUnselectedView;

    View ivShareView;

    View ivSyncView;

    View ivDeleteView;

    View actionbarBackView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target also works as the bound flag: after the first unbind it is null, so a repeated call
      // fails here instead of touching cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each listener is cleared along with its field, so a later click cannot reach a handler whose
     * views are already null; the back view has no field and only needs its listener cleared.
     */
    protected void unbind(T target) {
      actionbarChooseView.setOnClickListener(null);
      target.mActionbarChoose = null;

      tvPhotoSelectedView.setOnClickListener(null);
      target.tvPhotoSelected = null;

      tvPhotoUnselectedView.setOnClickListener(null);
      target.tvPhotoUnselected = null;

      tvVideoSelectedView.setOnClickListener(null);
      target.tvVideoSelected = null;

      tvVideoUnselectedView.setOnClickListener(null);
      target.tvVideoUnselected = null;

      target.scrollView = null;
      target.rlAction = null;

      ivShareView.setOnClickListener(null);
      target.ivShare = null;

      ivSyncView.setOnClickListener(null);
      target.ivSync = null;

      target.tvSelectCount = null;

      ivDeleteView.setOnClickListener(null);
      target.ivDelete = null;

      target.rvPhotoList = null;
      target.rvVideoList = null;

      actionbarBackView.setOnClickListener(null);
    }
  }
}
