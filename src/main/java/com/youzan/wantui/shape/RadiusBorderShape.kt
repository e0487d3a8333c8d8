/*
 * Draws a rounded rectangle with a separate fill and stroke, and each corner has its own radius.
 * onResize builds the outline once, inset by the border width on every side. draw translates the
 * canvas by that same width, then fills and strokes the stored path. The setters only change
 * fields, so new radii or a new border width take effect on the next onResize.
 */
package com.youzan.wantui.shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.shapes.Shape
import android.support.annotation.ColorInt

class RadiusBorderShape : Shape() {
    private var path: Path = Path()
    private var borderWidth = 5f
    @ColorInt
    private var strokeColor = 0xffff0000.toInt()

    @ColorInt
    private var fillColor = 0xff00ff00.toInt()
    /**
     * Corner sizes in path order: top-left, top-right, bottom-right, bottom-left.
     */
    private var radii = floatArrayOf(5f, 0f, 20f, 30f)

    fun setRadius(radius: Float) {
        radii = floatArrayOf(radius, radius, radius, radius)
    }

    fun setStrokeColor(@ColorInt strokeColor: Int) {
        this.strokeColor = strokeColor
    }

    /**
     * draw fill and stroke
     */
    override fun draw(canvas: Canvas, paint: Paint) {
        // The caller's paint style, colour and stroke width are saved here and put back at the
        // end, so the shared paint comes out of draw unchanged.
        val preStyle = paint.style
        val preColor = paint.color
        val preWidth = paint.strokeWidth
        paint.strokeWidth = borderWidth
        val saveCount = canvas.save()
        // Shifts the origin to match the inset used in onResize; the stroke is centred on the
        // path, so half the border width falls in this margin.
        canvas.translate(borderWidth, borderWidth)
        drawFill(canvas, paint)
        drawStroke(canvas, paint)
        canvas.restoreToCount(saveCount)
        paint.style = preStyle
        paint.color = preColor
        paint.strokeWidth = preWidth
    }

    override fun onResize(width: Float, height: Float) {
        super.onResize(width, height)
        // Both sides lose the border on each edge, e.g. width 100 with border width 5 gives a
        // 90-wide path.
        val resizeWidth = width - borderWidth * 2
        val resizeHeight = height - borderWidth * 2
        path.reset()
        // The path stays empty when either side is non-positive.
        if (resizeWidth <= 0 || resizeHeight <= 0) {
            return
        }
        path.moveTo(0f, radii[0])
        // Each corner arc sits in a square whose side equals the radii value, placed against the
        // matching corner of the inset box.
        path.arcTo(RectF(0f, 0f, radii[0], radii[0]), 180f, 90f)

        path.lineTo(resizeWidth - radii[1], 0f)
        path.arcTo(RectF(resizeWidth - radii[1], 0f, resizeWidth, radii[1]), 270f, 90f)

        path.lineTo(resizeWidth, resizeHeight - radii[2])
        path.arcTo(RectF(resizeWidth - radii[2], resizeHeight - radii[2], resizeWidth, resizeHeight), 0f, 90f)

        path.lineTo(radii[3], resizeHeight)
        path.arcTo(RectF(0f, resizeHeight - radii[3], radii[3], resizeHeight), 90f, 90f)

        path.lineTo(0f, radii[0])
        path.close()
    }

    private fun drawFill(canvas: Canvas, paint: Paint) {
        val preFillType = path.fillType
        val beforeSaveCount = canvas.save()
        paint.style = Paint.Style.FILL
        paint.color = fillColor
        if (fillColor != 0) {
            path!!.fillType = Path.FillType.WINDING
        }
        canvas.drawPath(path, paint)
        canvas.restoreToCount(beforeSaveCount)
        path!!.fillType = preFillType
    }

    fun setBorderWidth(width: Float) {
        this.borderWidth = if (width < 0) 0f else width
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Shape {
        val cloned = super.clone() as RadiusBorderShape
        // The path is copied into a new Path so resizing the clone leaves this shape's outline
        // alone.
        cloned.path = Path(this.path)
        cloned.radii = this.radii
        cloned.borderWidth = this.borderWidth
        cloned.strokeColor = this.strokeColor
        return cloned
    }

    private fun drawStroke(canvas: Canvas, paint: Paint) {
        paint.style = Paint.Style.STROKE
        paint.color = strokeColor
        canvas.scale(1f, 1f)
        canvas.drawPath(path, paint)
    }

    fun setFillColor(@ColorInt fillColor: Int) {
        this.fillColor = fillColor
    }
}
