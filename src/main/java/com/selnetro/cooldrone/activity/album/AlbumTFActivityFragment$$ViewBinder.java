/*
 * Binds the album fragment's layout views to its fields and click handlers, and returns an
 * unbinder that undoes the same wiring. bind looks up each required view in source and casts it
 * into the matching target field. Clickable views get a debouncing listener that forwards to
 * onClick, onSwitchClick or onActionClick, and are also stored on the unbinder. The unbinder keeps
 * the target until unbind is called once, then clears the listeners and fields; a second call
 * throws.
 */
package com.selnetro.cooldrone.activity.album;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.widget.containRecyclerScrollView;

/**
 * View binding for {@link AlbumTFActivityFragment}.
 */
public class AlbumTFActivityFragment$$ViewBinder<T extends AlbumTFActivityFragment>
        implements ViewBinder<T> {
  /**
   * The description strings passed to findRequiredView and castView name the field or method being
   * bound, so a failed lookup or cast can report which binding broke instead of only an id.
   */
  @Override public Unbinder bind(Finder finder, final T target,
      Object source) {
    // The unbinder is created before any lookup so that each view given a click listener can be
    // recorded on it right after it is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);

    // One local is reused for every lookup. The unbinder assignment after each lookup must stay
    // directly after it, or it would record the wrong view.
    View view;
    view = finder.findRequiredView(source, R.id.actionbar_choose, "field 'mActionbarChoose' and method 'onClick'");
    target.mActionbarChoose = finder.castView(view, R.id.actionbar_choose, "field 'mActionbarChoose'");
    unbinder.actionbarChooseView = view;
    // The debouncing listener filters rapid repeat clicks before calling into the fragment, so a
    // double tap on the choose button cannot toggle select mode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // All four tab labels route to onSwitchClick, which tells them apart by view id; each still
    // needs its own listener and its own unbinder slot.
    view = finder.findRequiredView(source, R.id.tv_photo_selected, "field 'tvPhotoSelected' and method 'onSwitchClick'");
    target.tvPhotoSelected = finder.castView(view, R.id.tv_photo_selected, "field 'tvPhotoSelected'");
    unbinder.tvPhotoSelectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSwitchClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_photo_unselected, "field 'tvPhotoUnselected' and method 'onSwitchClick'");
    target.tvPhotoUnselected = finder.castView(view, R.id.tv_photo_unselected, "field 'tvPhotoUnselected'");
    unbinder.tvPhotoUnselectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSwitchClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_video_selected, "field 'tvVideoSelected' and method 'onSwitchClick'");
    target.tvVideoSelected = finder.castView(view, R.id.tv_video_selected, "field 'tvVideoSelected'");
    unbinder.tvVideoSelectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSwitchClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_video_unselected, "field 'tvVideoUnselected' and method 'onSwitchClick'");
    target.tvVideoUnselected = finder.castView(view, R.id.tv_video_unselected, "field 'tvVideoUnselected'");
    unbinder.tvVideoUnselectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSwitchClick(p0);
      }
    });
    // scrollView, rlAction, tvSelectCount and the two lists are bound as fields only, so they get
    // no listener and are not recorded on the unbinder.
    view = finder.findRequiredView(source, R.id.contain_recycler_scroll_view, "field 'scrollView'");
    // The explicit cast is needed because the field's type is the custom scroll view rather than a
    // type castView can infer here.
    target.scrollView = (containRecyclerScrollView) finder.castView(view, R.id.contain_recycler_scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.rl_action, "field 'rlAction'");
    target.rlAction = finder.castView(view, R.id.rl_action, "field 'rlAction'");
    view = finder.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onActionClick'");
    target.ivShare = finder.castView(view, R.id.iv_share, "field 'ivShare'");
    unbinder.ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_sync, "field 'ivSync' and method 'onActionClick'");
    target.ivSync = finder.castView(view, R.id.iv_sync, "field 'ivSync'");
    unbinder.ivSyncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_select_count, "field 'tvSelectCount'");
    target.tvSelectCount = finder.castView(view, R.id.tv_select_count, "field 'tvSelectCount'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onActionClick'");
    target.ivDelete = finder.castView(view, R.id.iv_delete, "field 'ivDelete'");
    unbinder.ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rv_photo_tf_list, "field 'rvPhotoTFList'");
    target.rvPhotoTFList = finder.castView(view, R.id.rv_photo_tf_list, "field 'rvPhotoTFList'");
    view = finder.findRequiredView(source, R.id.rv_video_tf_list, "field 'rvVideoTFList'");
    target.rvVideoTFList = finder.castView(view, R.id.rv_video_tf_list, "field 'rvVideoTFList'");
    // The back button has no field on the target; only its listener is bound, and the view is kept
    // on the unbinder so that listener can be removed later.
    view = finder.findRequiredView(source, R.id.actionbar_back, "method 'onClick'");
    unbinder.actionbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can return its own InnerUnbinder subclass with extra
   * cleanup.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Unbinder that holds the target and clears its bindings.
   */
  protected static class InnerUnbinder<T extends AlbumTFActivityFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind() runs; null is the marker that the bindings were
     * already cleared.
     */
    private T target;

    /**
     * Views that received a click listener in bind. bind sets every one of them before returning
     * the unbinder, and unbind(T) dereferences each without a null check.
     */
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

    /**
     * Final, so the already-cleared check and the clearing of target always wrap the overridable
     * unbind(T); without nulling target, a second call would detach listeners again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Detaches every click listener, so the views no longer call into the fragment, and nulls the
     * bound fields. Views that had no listener only have their fields nulled.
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
      target.rvPhotoTFList = null;
      target.rvVideoTFList = null;
      // The back button has only a listener to clear, because no field was bound for it.
      actionbarBackView.setOnClickListener(null);
    }
  }
}
