/*
 * Connects the tutorial list fragment to its layout. bind looks up the refresh layout and recycler
 * view by id, stores them in the fragment's fields, and routes clicks on the action bar back view
 * to onBackClick. The returned unbinder keeps the back view so that unbind can clear its listener
 * and null the fields, and it can be used only once.
 */
package com.selnetro.cooldrone.activity.tutorial;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selnetro.cooldrone.R;

public class InteractiveTutorialActivityFragment$$ViewBinder<T extends InteractiveTutorialActivityFragment>
    implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    // findRequiredView throws when the id is absent, and the quoted field name goes into that
    // error message.
    target.mRefreshLayout = finder.castView(
        finder.findRequiredView(source, R.id.refreshLayout, "field 'mRefreshLayout'"), R.id.refreshLayout, "field 'mRefreshLayout'");
    target.mRecyclerView = finder.castView(
        finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'"), R.id.recyclerView, "field 'mRecyclerView'");
    unbinder.actionbarBackView = finder.findRequiredView(source, R.id.actionbar_back, "method 'onBackClick'");
    // The debouncing listener drops extra clicks that arrive in quick succession, so a rapid
    // double tap does not call onBackClick twice.
    unbinder.actionbarBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends InteractiveTutorialActivityFragment> implements Unbinder {
    private T target;

    View actionbarBackView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Setting target to null below marks the unbinder as spent, so a second unbind call ends
      // here with the exception.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mRefreshLayout = null;
      target.mRecyclerView = null;

      actionbarBackView.setOnClickListener(null);
    }
  }
}
