/*
 * Attaches a debouncing click listener to the maskTargetPosition view that calls
 * TaskMaskFragment.onClick. Its unbinder removes that listener.
 */
package com.selnetro.cooldrone.activity.flyControl;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selnetro.cooldrone.R;

public class TaskMaskFragment$$ViewBinder<T extends TaskMaskFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.maskTargetPosition, "method 'onClick'");
    // Kept on the unbinder because the fragment has no field for this view; unbind uses it to
    // detach the listener.
    unbinder.maskTargetPosition = view;
    // Repeat taps that arrive before the current click is processed are dropped, so a double tap
    // does not fire onNext twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends TaskMaskFragment> implements Unbinder {
    private T target;

    View maskTargetPosition;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws, because the first one cleared the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      maskTargetPosition.setOnClickListener(null);
    }
  }
}
