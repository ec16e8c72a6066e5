/*
 * Stand-in for the material range bar library, which no registry here serves. A small working
 * view: two pins on whole ticks from 0 to the tick end; a touch moves the nearer pin, and every
 * move is told to the listener by pin index and value.
 */
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {
    private static final float PIN_RADIUS = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tickEnd = 1, leftIndex, rightIndex = 1;
    private OnRangeBarChangeListener listener;

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    /**
     * Ticks run from 0 to tickEnd; the pins go to both ends.
     */
    public void setTickEnd(float tickEnd) {
        this.tickEnd = (int) tickEnd;
        setRangePinsByValue(0, tickEnd);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Values outside 0 to tickEnd are taken here without a check, while the library's
     * setRangePinsByValue throws IllegalArgumentException for them.
     */
    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        leftIndex = (int) leftPinValue;
        rightIndex = (int) rightPinValue;
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, "" + leftIndex, "" + rightIndex);
        }
    }

    private float tickX(int index) {
        return PIN_RADIUS + index * (getWidth() - 2 * PIN_RADIUS) / tickEnd;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(0xFFB0BEC5);
        canvas.drawLine(tickX(0), y, tickX(tickEnd), y, paint);
        paint.setColor(0xFF1E88E5);
        canvas.drawLine(tickX(leftIndex), y, tickX(rightIndex), y, paint);
        canvas.drawCircle(tickX(leftIndex), y, PIN_RADIUS, paint);
        canvas.drawCircle(tickX(rightIndex), y, PIN_RADIUS, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = Math.round((event.getX() - PIN_RADIUS) * tickEnd / (getWidth() - 2 * PIN_RADIUS));
        index = Math.max(0, Math.min(tickEnd, index));
        if (Math.abs(index - leftIndex) <= Math.abs(index - rightIndex) && index < rightIndex) {
            setRangePinsByValue(index, rightIndex);
        } else if (index > leftIndex) {
            setRangePinsByValue(leftIndex, index);
        }
        return true;
    }
}
