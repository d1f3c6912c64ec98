/*
 * Ties SwipeBackHelper to the activity lifecycle: attached in onCreate, set up in onPostCreate,
 * released in onDestroy.
 */
package com.selnetro.cooldrone.base;

import android.os.Bundle;

import com.jude.swipbackhelper.SwipeBackHelper;

/**
 * A screen that a swipe from its left edge closes.
 */
public class SwipeBackActivityBase extends FragmentActivityBaseSimple {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each helper call comes after the matching super call, so the activity has finished that
        // lifecycle step when the helper runs.
        SwipeBackHelper.onCreate(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwipeBackHelper.onDestroy(this);
    }
}
