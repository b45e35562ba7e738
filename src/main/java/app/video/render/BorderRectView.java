package app.video.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws a rectangular border with a configurable color and line width.
 */
public final class BorderRectView extends View {
    public int rectColor = 0xFF959595;
    public int borderWidth = 3;
    public Paint paint;

    public BorderRectView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getRectColor() {
        return rectColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int left = 0;
        int top = 0;
        int right = this.getWidth();
        int bottom = this.getHeight();
        // The color is set again on every draw, so a direct write to rectColor still shows on the
        // next draw.
        paint.setColor(rectColor);
        int w = borderWidth;
        // Draws borderWidth nested outlines, and zero or negative widths draw nothing. With width
        // 3 on a 100x100 view the rectangles are (0,0,100,100), (1,1,99,99) and (2,2,98,98).
        for (int i = 0; i < w; i++) {
            canvas.drawRect(left, top, right, bottom, paint);
            left++;
            top++;
            right--;
            bottom--;
        }
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
    }

    public void setRectColor(int rectColor) {
        this.rectColor = rectColor;
        paint.setColor(rectColor);
    }
}
