/*
 * Draws a dial whose arc covers value/max of a full turn, starting at twelve o'clock, and lets a
 * touch set the value. onTouchEvent turns the angle of the touch point into a value and passes it
 * to setValue. setValue clamps the value to 0..max, redraws and notifies the listener; calls from
 * code notify the listener the same way.
 */
package com.milelia.cutter.merge.volumebooster.audio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round dial: a ring with an arc for the value, clockwise from the top. A touch or a drag sets
 * the value from its angle around the centre.
 */
public class CircleBar extends View {

    public interface OnValueChangeListener {
        void onValueChanged(CircleBar bar, int value);
    }

    private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mMax = 100;
    private int mValue;
    private OnValueChangeListener mListener;

    public CircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 12 dp, converted to pixels.
        float width = 12 * getResources().getDisplayMetrics().density;
        mRing.setStyle(Paint.Style.STROKE);
        mRing.setStrokeWidth(width);
        mRing.setColor(Color.LTGRAY);
        mArc.set(mRing);
        mArc.setColor(Color.rgb(0xFF, 0x70, 0x43));
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        // Clamped: -5 gives 0, and 400 with a max of 300 gives 300. The listener hears every call,
        // even one that leaves the value unchanged.
        mValue = Math.max(0, Math.min(mMax, value));
        invalidate();
        if (mListener != null) {
            mListener.onValueChanged(this, mValue);
        }
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(event);
        }
        // Degrees clockwise from the top: atan2 of x and -y measured from the centre.
        double degrees = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        if (degrees < 0) {
            // Right of centre is 90 degrees, and left is -90, moved to 270. With a max of 300
            // these give 75 and 225, and the bottom gives 150.
            degrees += 360;
        }
        setValue((int) Math.round(degrees / 360 * mMax));
        // Consuming the down event keeps the drag's move events coming here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke is inset so the ring isn't clipped. The ring sits in a square the size
        // of the view's smaller side, from its top-left corner.
        float inset = mRing.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        mBounds.set(inset, inset, size - inset, size - inset);
        canvas.drawOval(mBounds, mRing);
        // A start of -90 is the top; a value of 150 out of 300 sweeps 180 degrees.
        canvas.drawArc(mBounds, -90, 360f * mValue / mMax, false, mArc);
    }
}
