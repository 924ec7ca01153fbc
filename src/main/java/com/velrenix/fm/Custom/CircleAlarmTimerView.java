package com.velrenix.fm.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sleep-timer dial. The touch point's angle from the centre, clockwise from 12 o'clock, sets
 * the minutes (6 degrees a minute), so one turn is 60 minutes. Dragging clockwise past 12 adds
 * an hour, counter-clockwise past 12 takes one off; the time never goes below 0:0. The listener
 * gets the time as "H:M" when a touch starts and when it ends.
 */
public class CircleAlarmTimerView extends View {

    /** Told the chosen time, as "H:M", at touch down and touch up. */
    public interface OnTimeChangedListener {
        void start(String time);

        void end(String time);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private OnTimeChangedListener mListener;
    private int mHour;
    private float mAngle;

    public CircleAlarmTimerView(Context context) {
        this(context, null);
    }

    public CircleAlarmTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        mListener = listener;
    }

    private String time() {
        return mHour + ":" + (int) (mAngle / 6);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float angle = (float) Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        if (angle < 0) angle += 360;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mAngle = angle;
                if (mListener != null) mListener.start(time());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mAngle > 270 && angle < 90) {
                    mHour++;
                } else if (mAngle < 90 && angle > 270 && mHour > 0) {
                    mHour--;
                } else if (mHour == 0 && mAngle < 90 && angle > 180) {
                    // Back past 12 o'clock at 0 hours: stay at 0:0.
                    angle = 0;
                }
                mAngle = angle;
                break;
            case MotionEvent.ACTION_UP:
                if (mListener != null) mListener.end(time());
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float dot = 8 * mDensity;
        float r = Math.min(cx, cy) - dot;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF263238);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * mDensity);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFFF5722);
        double a = Math.toRadians(mAngle);
        canvas.drawCircle(cx + r * (float) Math.sin(a), cy - r * (float) Math.cos(a), dot, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(r / 3);
        canvas.drawText(String.format("%d:%02d", mHour, (int) (mAngle / 6)), cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }
}
