/*
 * Draws eight dots on a ring. While running, it moves the brightest dot one place every 100 ms by
 * reposting a step to its own queue. start shows the view and begins the loop; stop ends it and
 * hides the view.
 */
package com.selnetro.cooldrone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring of points, one of them highlighted in turn, that turns while running and hides when
 * stopped.
 */
public class CirclePointLoadingView extends View {

    private static final int POINTS = 8;
    private static final long STEP_MS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private int head;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // The running flag stops the loop if an already queued step fires after stop.
            if (running) {
                head = (head + 1) % POINTS;
                invalidate();
                postDelayed(this, STEP_MS);
            }
        }
    };

    public CirclePointLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void start() {
        // A second start while running is ignored, so only one step chain is queued.
        if (!running) {
            running = true;
            setVisibility(VISIBLE);
            postDelayed(step, STEP_MS);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(step);
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the step from reposting itself onto a view that is no longer
        // shown.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float dot = Math.min(cx, cy) / 5f;
        float radius = Math.min(cx, cy) - dot;
        for (int i = 0; i < POINTS; i++) {
            double angle = 2 * Math.PI * i / POINTS;
            // Dots fade with their distance behind the head. With head 2, dot 2 has age 0 and
            // alpha 255, dot 1 has alpha 227, and dot 3 has age 7 and alpha 59.
            int age = (head - i + POINTS) % POINTS;
            paint.setColor(Color.argb(255 - age * 28, 255, 255, 255));
            canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), dot, paint);
        }
    }
}
