/*
 * Clips the image view's drawing to a circle centred in the view, whose diameter is the shorter
 * side of the view.
 */
package com.rallavex.cmad.mobile.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows its image inside the largest circle that fits the view.
 */
public class CircularImageView extends ImageView {

    public final Path circle = new Path();

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        circle.reset();
        // The path is rebuilt on every draw so it follows size changes: a 200 x 120 view gets a
        // circle of radius 60 centred at (100, 60).
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        // Restoring the canvas limits the clip to the image drawing above.
        canvas.restore();
    }
}
