/*
 * An ImageSpan that draws its drawable at a vertical offset chosen by the alignment code and
 * leaves a margin of 3 pixels times scale on each side. getSize adjusts the line's font metrics so
 * the line is tall enough for the image, and draw then moves the canvas to place it. Both read the
 * drawable's current bounds, so the bounds must be set before the span is laid out.
 */
package com.youzan.mobile.live.util.face;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class ZanLiveRelativeImageSpan extends ImageSpan {

    /**
     * Besides ImageSpan's ALIGN_BOTTOM (0) and ALIGN_BASELINE (1), the values 2 and 3 select the
     * custom placements in draw. Any other value leaves the image at the line top.
     */
    private int verticalAlignment = 0;

    /**
     * Never changed in this class, so the side margin stays 3 pixels.
     */
    private float scale = 1.0f;

    public ZanLiveRelativeImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
        this.verticalAlignment = verticalAlignment;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                     int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        int transY = 0;
        switch (verticalAlignment) {
            case ALIGN_BOTTOM:
                transY = bottom - drawable.getBounds().bottom;
                break;
            case ALIGN_BASELINE:
                transY = bottom - drawable.getBounds().bottom
                        - paint.getFontMetricsInt().descent;
                break;
            case 2:
                // bottom aligned, shifted by the font descent
                transY = bottom - drawable.getBounds().bottom
                        - (paint.getFontMetricsInt().descent - (bottom - top) / 4);
                break;
            // Example: with top 0, bottom 60 and a drawable bottom of 40, transY = 0 + (60 - 40) /
            // 2 = 10, which leaves 10 pixels above and below the image.
            case 3:
                // vertically centered within the line
                transY = top + (bottom - top - drawable.getBounds().bottom) / 2;
                break;
        }
        // Shifting right by 3 times scale creates the left margin. getSize adds twice that amount,
        // so an equal margin remains on the right.
        canvas.translate(x + scale * 3, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        // Splits the drawable height evenly around the middle of the font. Example: a font height
        // of 40 and a drawable height of 40 give top = 20 - 10 = 10 and bottom = 20 + 10 = 30, so
        // the ascent is -30 and the descent is 10, spanning 40 pixels.
        if (verticalAlignment == 3) {
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
        } else {
            if (fm != null) {
                // For the other alignments, the image sits entirely above the baseline: the ascent
                // grows to the drawable's height and the descent is zero.
                fm.ascent = -rect.bottom;
                fm.descent = 0;

                fm.top = fm.ascent;
                fm.bottom = 0;
            }
        }
        // Example: a 48-pixel-wide drawable reports 48 + 6 = 54 pixels of advance.
        return rect.right + (int) (scale * 3 * 2);
    }

}
