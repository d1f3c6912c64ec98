/*
 * Finds the main screen's views in a source, stores three of them in the activity's fields, and
 * sends clicks on seven views to the activity's single onClick through debounced listeners. The
 * returned unbinder keeps each clickable view so that unbind can detach its listener and clear the
 * activity's fields. Unbind works once and throws on any later call.
 */
package com.selnetro.cooldrone.activity.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.widget.CirclePointLoadingView;

public class MainLomoActivity$$ViewBinder<T extends com.selnetro.cooldrone.activity.main.MainLomoActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that each view can be recorded on it as soon as its click
    // listener is attached.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails the whole bind when the id is absent from the source. The description
    // string only names the field and method in that error.
    view = finder.findRequiredView(source, R.id.freeFlight, "field 'mFreeFlight' and method 'onClick'");
    target.mFreeFlight = finder.castView(view, R.id.freeFlight, "field 'mFreeFlight'");
    unbinder.freeFlightView = view;
    // A debouncing listener drops a second click that arrives before the first has been handled.
    // The activity's onClick also applies its own 2 s gap on top of this.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.freeFlightDisabled, "field 'mFreeFlightDisabled' and method 'onClick'");
    target.mFreeFlightDisabled = finder.castView(view, R.id.freeFlightDisabled, "field 'mFreeFlightDisabled'");
    unbinder.freeFlightDisabledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The loading view gets a field only and no listener, so the unbinder keeps no reference to it
    // and only nulls the field.
    view = finder.findRequiredView(source, R.id.connectLoadingView, "field 'connectLoading'");
    target.connectLoading = finder.castView(view, R.id.connectLoadingView, "field 'connectLoading'");
    view = finder.findRequiredView(source, R.id.ll_album, "method 'onClick'");
    unbinder.llAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_album_tf, "method 'onClick'");
    unbinder.llAlbumTfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_tutorial, "method 'onClick'");
    unbinder.llTutorialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_novice, "method 'onClick'");
    unbinder.llNoviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting, "method 'onClick'");
    unbinder.llSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this to return their own unbinder that clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.selnetro.cooldrone.activity.main.MainLomoActivity> implements Unbinder {
    private T target;

    View freeFlightView;

    View freeFlightDisabledView;

    View llAlbumView;

    View llAlbumTfView;

    View llTutorialView;

    View llNoviceView;

    View llSettingView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target becomes null after the first unbind, so a second call lands here instead of
      // touching views that may already be gone.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are set to null so the views stop calling into the activity. Fields are nulled so
     * the activity no longer holds the views.
     */
    protected void unbind(T target) {
      freeFlightView.setOnClickListener(null);
      target.mFreeFlight = null;
      freeFlightDisabledView.setOnClickListener(null);
      target.mFreeFlightDisabled = null;
      target.connectLoading = null;
      llAlbumView.setOnClickListener(null);
      llAlbumTfView.setOnClickListener(null);
      llTutorialView.setOnClickListener(null);
      llNoviceView.setOnClickListener(null);
      llSettingView.setOnClickListener(null);
    }
  }
}
