/*
 * Image span that draws its drawable using one of four vertical placement modes, with an optional
 * fixed horizontal offset and extra width. getSize reports the span's width and rewrites the
 * line's font metrics; draw moves the canvas and paints the drawable. Both read the drawable's
 * bounds, so the bounds must be set before the span is laid out.
 */
package com.youzan.mobile.live.danmaku;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 可设置对齐方式和偏移的图片Span
 */
public class ZanLiveRelativeImageSpan extends ImageSpan {

    /**
     * draw compares this against the raw values 0 to 3. Any other value leaves transY at 0, so the
     * drawable is drawn at the top of the canvas.
     */
    private int alignment = ALIGN_BOTTOM;
    private float horizontalScale = 1f;

    /**
     * -1 means unset. The two-argument constructor leaves both offsetX and extraWidth unset, so
     * draw offsets by 3 * horizontalScale and getSize adds 6 * horizontalScale.
     */
    private int offsetX = -1;
    private int extraWidth = -1;

    public ZanLiveRelativeImageSpan(Drawable draw, int verticalAlignment) {
        super(draw, verticalAlignment);
        alignment = verticalAlignment;
    }

    public ZanLiveRelativeImageSpan(Drawable draw, int verticalAlignment, int offsetX, int extraWidth) {
        super(draw, verticalAlignment);
        alignment = verticalAlignment;
        this.offsetX = offsetX;
        this.extraWidth = extraWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        int transY = 0;
        switch (alignment) {
            case 0:
                // Mode 0 puts the drawable's bottom on the line's bottom.
                transY = bottom - b.getBounds().bottom;
                break;
            case 1:
                transY = bottom - b.getBounds().bottom;
                // Mode 1 raises the drawable by the font descent; with bottom 40, drawable bottom
                // 20 and descent 8, transY is 12.
                transY -= paint.getFontMetricsInt().descent;
                break;
            case 2:
                // With bottom 40, drawable bottom 20 and descent 8, this gives 40 - 20 - (8 - 10)
                // = 22.
                transY = bottom - b.getBounds().bottom - (paint.getFontMetricsInt().descent - bottom / 4);
                break;
            case 3:
                // Mode 3 centres the drawable between top and bottom; with top 0, bottom 40 and
                // drawable height 20, transY is 10.
                transY = top + (bottom - top - b.getBounds().bottom) / 2;
                break;
        }
        // 通过left和padding仅设置指定的left
        if (offsetX != -1) {
            canvas.translate(x + offsetX, transY);
        } else {
            // With x = 10 and the default scale of 1, the drawable starts at 13.
            canvas.translate(x + 3f * (horizontalScale), transY);
        }
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        // For mode 3 the line metrics are shifted. With a font height of 40, centerY is 10; with a
        // drawable height of 20, halfDrHeight is 10. That gives top = ascent = -20 and bottom =
        // descent = 0.
        if (alignment == 3) {
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                int centerY = fontHeight / 4;
                int halfDrHeight = drHeight / 2;
                fm.top = fm.ascent = -(halfDrHeight + centerY);
                fm.bottom = halfDrHeight - centerY;
                fm.descent = fm.bottom;
            }
        } else {
            if (fm != null) {
                // In every other mode the drawable sits fully above the baseline, so ascent covers
                // its whole height and descent is zero.
                fm.ascent = -rect.bottom;
                fm.descent = 0;
                fm.top = fm.ascent;
                fm.bottom = 0;
            }
        }

        int padding;
        // 通过left和padding仅设置指定的padding
        if (extraWidth == -1) {
            // Default width is rect.right + 6 * horizontalScale; a drawable 24 wide gives 30.
            padding = (int) (3f * horizontalScale * 2);
            return rect.right + padding;
        } else {
            padding = extraWidth;
            // The offset is added to the width so that a drawable shifted right by offsetX still
            // fits; 24 + extraWidth 4 + offsetX 2 gives 30.
            return rect.right + padding + offsetX;
        }
    }

}
