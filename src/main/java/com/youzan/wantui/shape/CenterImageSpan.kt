/*
 * Draws an image span vertically centred in its line: getSize reshapes the line's font metrics
 * around the image height, and draw moves the drawable to the middle of the line box it is given.
 */
package com.youzan.wantui.shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * 修改ImageSpan默认居中
 */
class CenterImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint?
    ) {
        val b = drawable
        canvas.save()
        // Offset is half the free space above the image, e.g. top 0, bottom 40 and drawable bounds
        // bottom 20 give transY 10.
        val transY = top + (bottom - top - b.getBounds().bottom) / 2
        canvas.translate(x, transY.toFloat())
        b.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val drawable = drawable
        val rect = drawable.bounds
        if (fm != null) {
            val oldFm = paint.fontMetricsInt
            val h = oldFm.bottom - oldFm.top
            val ih = rect.bottom - rect.top
            // With text height h 40 and image height ih 20, ascent becomes -20 and descent 0, so
            // the line reserves exactly the image height, shifted up by a quarter of the text
            // height.
            fm.ascent = -(ih / 2 + h / 4)
            fm.top = fm.ascent
            fm.bottom = ih / 2 - h / 4
            fm.descent = fm.bottom
        }
        return rect.right
    }

}
