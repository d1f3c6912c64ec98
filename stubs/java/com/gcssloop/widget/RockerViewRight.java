/*
 * Stand-in for the right-hand joystick of the RockerView library (com.gcssloop.widget), which no
 * registry reachable here serves. It behaves as RockerView; its RockerListener is RockerView's.
 */
package com.gcssloop.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RockerViewRight extends RockerView {

    public RockerViewRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
