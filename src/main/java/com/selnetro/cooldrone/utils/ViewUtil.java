/*
 * Gives the screen width in pixels through one shared instance, read from the context at each
 * call.
 */
package com.selnetro.cooldrone.utils;

import android.content.Context;

public class ViewUtil {
    private static final ViewUtil INSTANCE = new ViewUtil();

    public static ViewUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The screen width in pixels.
     */
    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
