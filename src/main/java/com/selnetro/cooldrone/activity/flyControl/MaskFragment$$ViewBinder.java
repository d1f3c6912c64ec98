/*
 * Connects MaskFragment's onClick to two views, rootMaskView and maskBack, through debouncing
 * listeners. The returned unbinder later removes those listeners.
 */
package com.selnetro.cooldrone.activity.flyControl;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selnetro.cooldrone.R;

public class MaskFragment$$ViewBinder<T extends MaskFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description names the method rather than a field, because the view is only used as a
    // click source.
    view = finder.findRequiredView(source, R.id.rootMaskView, "method 'onClick'");
    // Stored on the unbinder because the fragment has no field for this view, and unbind needs it
    // to clear the listener.
    unbinder.rootMaskView = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // handled, so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.maskBack, "method 'onClick'");
    unbinder.maskBack = view;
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

  protected static class InnerUnbinder<T extends MaskFragment> implements Unbinder {
    private T target;

    View rootMaskView;

    View maskBack;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clearing the listeners releases the anonymous classes that refer to the target.
     */
    protected void unbind(T target) {
      rootMaskView.setOnClickListener(null);
      maskBack.setOnClickListener(null);
    }
  }
}
