/*
 * Stand-in for the SwipeBackHelper library (com.jude.swipbackhelper), which no registry reachable
 * here serves. Only the members the app calls: a swipe that starts at a screen's left edge and
 * travels a third of its width closes the screen, unless the page is disabled.
 */
package com.jude.swipbackhelper;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.WeakHashMap;

public class SwipeBackHelper {

    private static final WeakHashMap<Activity, SwipeBackPage> pages = new WeakHashMap<>();

    public static void onCreate(Activity activity) {
        pages.put(activity, new SwipeBackPage(activity));
    }

    /**
     * Puts the page between the window's decor and its content, where it sees every touch first.
     */
    public static void onPostCreate(Activity activity) {
        SwipeBackPage page = getCurrentPage(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (page.getParent() != null || decor.getChildCount() == 0) {
            return;
        }
        View content = decor.getChildAt(0);
        decor.removeView(content);
        page.addView(content);
        decor.addView(page);
    }

    public static void onDestroy(Activity activity) {
        pages.remove(activity);
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = pages.get(activity);
        if (page == null) {
            page = new SwipeBackPage(activity);
            pages.put(activity, page);
        }
        return page;
    }

    public static class SwipeBackPage extends FrameLayout {

        private final Activity activity;
        private boolean enable = true;
        private float downX = -1;

        SwipeBackPage(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        public SwipeBackPage setSwipeBackEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        private int edge(Context context) {
            return (int) (24 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (enable && event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getX() <= edge(getContext())) {
                downX = event.getX();
                return true;
            }
            return super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (downX < 0) {
                return super.onTouchEvent(event);
            }
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (action == MotionEvent.ACTION_UP && event.getX() - downX > getWidth() / 3f) {
                    activity.finish();
                }
                downX = -1;
            }
            return true;
        }
    }
}
