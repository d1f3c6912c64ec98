package com.selnetro.cooldrone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The album's scroll view: it holds the photo and video lists, which lay out all their rows and
 * leave the scrolling to it.
 */
public class containRecyclerScrollView extends ScrollView {

    public containRecyclerScrollView(Context context) {
        super(context);
    }

    public containRecyclerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
