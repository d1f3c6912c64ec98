/*
 * Binds three views from the fragment's layout into its fields and wires two clickable views to
 * its onBackClick and onGotoFlyControlWithMissionClick methods with debouncing click listeners.
 * bind must run first; the unbinder it returns keeps the clickable views and the target so that
 * unbind can later clear the fields and listeners.
 */
package com.selnetro.cooldrone.activity.tutorial;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selnetro.cooldrone.R;

public class InteractiveTutorialRecyclerViewCardActivityFragment$$ViewBinder<T extends InteractiveTutorialRecyclerViewCardActivityFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView requires the id to exist in the source; the quoted text names the field or
    // method for the error it reports when the view is absent.
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.actionbar_count, "field 'mActionbarCount'");
    target.mActionbarCount = finder.castView(view, R.id.actionbar_count, "field 'mActionbarCount'");
    view = finder.findRequiredView(source, R.id.connectLoadingView, "field 'connectLoadingView'");
    target.connectLoadingView = finder.castView(view, R.id.connectLoadingView, "field 'connectLoadingView'");
    view = finder.findRequiredView(source, R.id.actionbar_back, "method 'onBackClick'");
    // The clickable view is kept on the unbinder because the target has no field for it, and
    // unbind needs it to remove the listener.
    unbinder.viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.finishMission, "method 'onGotoFlyControlWithMissionClick'");
    unbinder.viewFinishMission = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGotoFlyControlWithMissionClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends InteractiveTutorialRecyclerViewCardActivityFragment> implements Unbinder {
    private T target;

    View viewBack;

    View viewFinishMission;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call finds target already null and throws, so bindings can be cleared only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mRecyclerView = null;
      target.mActionbarCount = null;
      target.connectLoadingView = null;

      viewBack.setOnClickListener(null);
      viewFinishMission.setOnClickListener(null);
    }
  }
}
