/*
 * Stand-in for the RockerView joystick library (com.gcssloop.widget), which no registry reachable
 * here serves. A round joystick: touches move its knob inside the background circle, and each one
 * reaches the listener as an event type (1 down, 2 move, 3 up), the knob's angle (degrees, 0 right,
 * 90 up), its distance from the centre, both radii, and offsets that are the centre minus the knob
 * point in screen axes, so that up gives a positive offsetY and a host that shifts the view by the
 * negated down offsets puts its centre under the finger.
 */
package com.gcssloop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RockerView extends View {

    public interface RockerListener {
        void callback(int eventType, int currentAngle, int currentDistance, int mRadiusBg, int mRadiusAction, int offsetX, int offsetY);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RockerListener listener;
    private Bitmap areaBitmap;
    private int radiusBg;
    private int radiusAction;
    private float knobX;
    private float knobY;

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(RockerListener listener) {
        this.listener = listener;
    }

    public void setAreaBitmap(Bitmap bitmap) {
        areaBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        radiusBg = Math.min(w, h) / 2;
        radiusAction = radiusBg / 3;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float dx = event.getX() - cx, dy = event.getY() - cy;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                knobX = knobY = 0;
                report(1, 0, 0, Math.round(-dx), Math.round(-dy));
                break;
            case MotionEvent.ACTION_MOVE:
                double distance = Math.hypot(dx, dy);
                if (distance > radiusBg) {
                    dx *= radiusBg / distance;
                    dy *= radiusBg / distance;
                    distance = radiusBg;
                }
                knobX = dx;
                knobY = dy;
                int angle = (int) Math.round(Math.toDegrees(Math.atan2(-dy, dx)));
                report(2, (angle + 360) % 360, (int) Math.round(distance), Math.round(-dx), Math.round(-dy));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = knobY = 0;
                report(3, 0, 0, 0, 0);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void report(int eventType, int angle, int distance, int offsetX, int offsetY) {
        if (listener != null) {
            listener.callback(eventType, angle, distance, radiusBg, radiusAction, offsetX, offsetY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (areaBitmap != null) {
            canvas.drawBitmap(areaBitmap, null, new RectF(cx - radiusBg, cy - radiusBg, cx + radiusBg, cy + radiusBg), paint);
        }
        paint.setColor(0xCCFFFFFF);
        canvas.drawCircle(cx + knobX, cy + knobY, radiusAction, paint);
    }
}
