/*
 * Binds the settings fragment's four text fields to views in its layout and sends clicks on four
 * other views to the fragment's single onClick. The returned unbinder keeps those four clickable
 * views so it can remove their listeners later. It also clears the fragment's text fields. It
 * works only once, because it forgets its target after the first unbind. Each quoted description
 * is passed to the finder so a lookup can be traced to the field or method that needs it.
 */
package com.selnetro.cooldrone.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selnetro.cooldrone.R;

public class SettingActivityFragment$$ViewBinder<T extends SettingActivityFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be recorded on it as
    // soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_drone_storage, "field 'tvDroneStorage'");
    target.tvDroneStorage = finder.castView(view, R.id.tv_drone_storage, "field 'tvDroneStorage'");
    view = finder.findRequiredView(source, R.id.appCacheSize, "field 'appCacheSizeTV'");
    target.appCacheSizeTV = finder.castView(view, R.id.appCacheSize, "field 'appCacheSizeTV'");
    view = finder.findRequiredView(source, R.id.curVersion, "field 'curVersion'");
    target.curVersion = finder.castView(view, R.id.curVersion, "field 'curVersion'");
    view = finder.findRequiredView(source, R.id.tv_firmwareVersion, "field 'tvFirmwareVersion'");
    target.tvFirmwareVersion = finder.castView(view, R.id.tv_firmwareVersion, "field 'tvFirmwareVersion'");
    view = finder.findRequiredView(source, R.id.actionbar_back, "method 'onClick'");
    // The unbinder keeps the view, not the fragment, so unbind can later detach this listener
    // without another lookup.
    unbinder.actionbarBackView = view;
    // This listener debounces on its own, and the fragment's onClick adds a two-second gate on top
    // of it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.calibrationRoot, "method 'onClick'");
    unbinder.calibrationRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.clearDroneCacheRoot, "method 'onClick'");
    unbinder.clearDroneCacheRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.clearAppCacheRoot, "method 'onClick'");
    unbinder.clearAppCacheRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    return unbinder;
  }

  /**
   * A subclass of this binder can override this factory to supply its own InnerUnbinder subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SettingActivityFragment> implements Unbinder {
    private T target;

    View actionbarBackView;

    View calibrationRootView;

    View clearDroneCacheRootView;

    View clearAppCacheRootView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first successful unbind, so a second call throws instead of
      // touching views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the fragment's text fields and removes the four click listeners, but leaves this
     * unbinder's own view references set.
     */
    protected void unbind(final T target) {
      target.tvDroneStorage = null;
      target.appCacheSizeTV = null;
      target.curVersion = null;
      target.tvFirmwareVersion = null;

      actionbarBackView.setOnClickListener(null);
      calibrationRootView.setOnClickListener(null);
      clearDroneCacheRootView.setOnClickListener(null);
      clearAppCacheRootView.setOnClickListener(null);
    }
  }
}
