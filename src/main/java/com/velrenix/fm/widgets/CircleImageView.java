/*
 * Clips the normal ImageView drawing to a circle. The circle's path is rebuilt whenever the size
 * changes and is applied as a clip around super.onDraw.
 */
package com.velrenix.fm.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that shows its image clipped to the largest circle centred in the view.
 */
public class CircleImageView extends AppCompatImageView {
    private final Path mPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath.reset();
        // The radius is half the shorter side; for example, a 200x100 view gets a circle of radius
        // 50 centred at (100, 50).
        mPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        // restore drops the clip so that later drawing on the canvas is not cut.
        canvas.restore();
    }
}
