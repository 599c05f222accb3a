package com.dordevio.pinyincards.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range bar with two round thumbs dragged over 0..100. The span between the thumbs is drawn in
 * its own colour, and every move reports the range to the onRangeListener.
 */
public class DoubleSlideSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float low = 0;
    private float high = 100;
    private boolean dragLow;
    private onRangeListener listener;

    public interface onRangeListener {
        void onRange(float low, float high);
    }

    public DoubleSlideSeekBar(Context context) {
        this(context, null);
    }

    public DoubleSlideSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeListener(onRangeListener listener) {
        this.listener = listener;
    }

    // Left end of the usable width: the thumbs' centres stay a radius inside the padding.
    private float startX() {
        return getPaddingLeft() + radius;
    }

    private float usableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius;
    }

    private float toX(float value) {
        return startX() + usableWidth() * value / 100;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(startX(), cy, startX() + usableWidth(), cy, paint);
        paint.setColor(0xFFFFB74D);
        canvas.drawLine(toX(low), cy, toX(high), cy, paint);
        paint.setColor(0xFFF57C00);
        canvas.drawCircle(toX(low), cy, radius, paint);
        canvas.drawCircle(toX(high), cy, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = (event.getX() - startX()) * 100 / usableWidth();
        value = Math.max(0, Math.min(100, value));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb moves; when both sit together, the side of the touch decides.
                dragLow = Math.abs(value - low) < Math.abs(value - high) || (low == high && value < low);
                // falls through: the chosen thumb jumps to the touch at once
            case MotionEvent.ACTION_MOVE:
                if (dragLow) {
                    low = Math.min(value, high);
                } else {
                    high = Math.max(value, low);
                }
                invalidate();
                if (listener != null) {
                    listener.onRange(low, high);
                }
                return true;
            case MotionEvent.ACTION_UP:
                return true;
        }
        return super.onTouchEvent(event);
    }
}
