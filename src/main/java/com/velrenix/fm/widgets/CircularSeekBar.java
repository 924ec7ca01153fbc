/*
 * Keeps an integer progress in 0..mMax and draws it as an arc. Every change, from code or from
 * touch, goes through the private setProgress, which clamps the value, skips unchanged values and
 * tells the listener through fromUser which source it came from. Touches turn the angle around the
 * centre into progress, and the same angle maths places the thumb when drawing.
 */
package com.velrenix.fm.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek bar: a ring whose arc, drawn clockwise from 12 o'clock, shows progress from 0 to
 * max (a full turn is max). Dragging anywhere on the view moves the progress to the touch angle.
 */
public class CircularSeekBar extends View {

    /** Like SeekBar.OnSeekBarChangeListener, for this view. */
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private OnCircularSeekBarChangeListener mListener;
    /**
     * setMax keeps this at least 1 because onDraw divides by it.
     */
    private int mMax = 100;
    private int mProgress;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setMax(int max) {
        mMax = Math.max(max, 1);
        // Re-clamps the current progress to the new range; a lower max can move the progress and
        // notify the listener with fromUser false.
        setProgress(mProgress, false);
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(progress, mMax));
        // There is no listener call and no redraw when the clamped value is unchanged, so dragging
        // within one step stays quiet.
        if (progress == mProgress) return;
        mProgress = progress;
        invalidate();
        if (mListener != null) mListener.onProgressChanged(this, progress, fromUser);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // atan2 of (dx, -dy) measures clockwise from 12 o'clock: 0 at the top and 90 at the right,
        // with negative angles turned into 180..360.
        float angle = (float) Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        if (angle < 0) angle += 360;
        // Example with max 100: a touch at 3 o'clock gives 90 degrees and progress 25, and 359
        // degrees rounds up to 100.
        int progress = Math.round(angle * mMax / 360);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A listener sees onStartTrackingTouch before the first onProgressChanged of the
                // drag.
                if (mListener != null) mListener.onStartTrackingTouch(this);
                setProgress(progress, true);
                break;
            // Example with max 100: from progress 98, a touch at 2 differs by 96, which is over
            // 50, so the progress stays at 98.
            case MotionEvent.ACTION_MOVE:
                // A jump of over half a turn is a drag across 12 o'clock: stay at 0 or max.
                if (Math.abs(progress - mProgress) <= mMax / 2) setProgress(progress, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) mListener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float thumb = 8 * mDensity;
        float r = Math.min(cx, cy) - thumb;
        mRect.set(cx - r, cy - r, cx + r, cy + r);
        float sweep = 360f * mProgress / mMax;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * mDensity);
        mPaint.setColor(0x55FFFFFF);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(0xFFFF5722);
        // drawArc counts angles from 3 o'clock, so -90 starts the arc at 12 to match the touch
        // angle.
        canvas.drawArc(mRect, -90, sweep, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        double a = Math.toRadians(sweep);
        // The thumb sits at the arc's end, where the sine and cosine of the sweep give its offset
        // from the centre, using the same convention as the touch maths.
        canvas.drawCircle(cx + r * (float) Math.sin(a), cy - r * (float) Math.cos(a), thumb, mPaint);
    }
}
