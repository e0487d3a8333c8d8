/*
 * Draws an endlessly spinning circular indicator: a full ring in cycleColor with an arc of
 * progressAngle degrees in progressColor on top. A repeating 0–360 ValueAnimator supplies the
 * arc's start angle. Each onDraw draws the ring first, which computes the radius and centre the
 * arc uses, then requests another frame so the arc keeps turning. The animator starts at
 * construction, restarts on attach and ends on detach, and time and setInterpolator change it in
 * place.
 */
package com.youzan.wantui.widget

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.youzan.wantui.R

/**
 * 简单的圆形进度条
 */
class ZanProgressBar @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var progressWidth = 0f
    private lateinit var centerPoint: PointF
    private var radius = 0f
    private var innerRadius = 0f
    var progressColor = -0x1
    var cycleColor = -0x10000
    var progressAngle = 180f
    var time: Long = 1000L
        set(value) {
            field = value
            animator.duration = value
        }

    private val paint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            isDither = true
            isFilterBitmap = true
        }
    }

    /**
     * Started during construction; its animatedValue is read as the arc's start angle in degrees.
     */
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = time
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        start()
    }

    /**
     * This block must come after the animator is initialised, because loadAttributes assigns time
     * and its setter writes animator.duration.
     */
    init {
        initDefaultWidth()
        loadAttributes(attrs)
    }

    private fun loadAttributes(set: AttributeSet?) {
        val a = context.obtainStyledAttributes(set, R.styleable.yzwidget_ZanProgressBar)
        if (a != null) {
            progressColor = a.getColor(R.styleable.yzwidget_ZanProgressBar_yzwidget_progressColor, -0x1)
            cycleColor = a.getColor(R.styleable.yzwidget_ZanProgressBar_yzwidget_cycleColor, a.resources.getColor(R.color.yzwidget_base_n7))
            progressWidth = a.getDimension(R.styleable.yzwidget_ZanProgressBar_yzwidget_progressWidth, context.resources.getDimension(R.dimen.dp_3))
            progressAngle = a.getFloat(R.styleable.yzwidget_ZanProgressBar_yzwidget_progressAngle, 180f)
            // The attribute is read as a float and truncated, so 1500.7 becomes a 1500 ms period.
            time = a.getFloat(R.styleable.yzwidget_ZanProgressBar_yzwidget_time, 1000f).toLong()
            a.recycle()
        }
    }

    private fun resetPaint() {
        paint.reset()
        paint.isAntiAlias = true
        paint.isDither = true
        paint.isFilterBitmap = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!animator.isStarted) {
            animator.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.end()
    }

    override fun onDraw(canvas: Canvas?) {
        resetPaint()
        canvas?.let {
            val save = it.saveLayer(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), paint, Canvas.ALL_SAVE_FLAG)
            // The ring must be drawn first because it sets centerPoint (lateinit) and radius,
            // which drawProgressArc reads.
            drawCycleRing(it, cycleColor)
            drawProgressArc(it)
            it.restoreToCount(save)
        }
        // Requesting a redraw after every frame is what keeps the arc moving, since drawing reads
        // animatedValue rather than listening for updates.
        postInvalidate()
    }

    fun setInterpolator(interpolator: TimeInterpolator?) {
        animator.interpolator = interpolator
    }

    private fun initDefaultWidth() {
        progressWidth = context.resources.getDimension(R.dimen.dp_3)
    }


    private fun drawProgressArc(canvas: Canvas) {
        resetPaint()
        paint.style = Paint.Style.STROKE
        paint.color = progressColor
        paint.strokeWidth = progressWidth
        val value = animator.animatedValue as Float
        val path = Path().apply {
            // Uses the ring's own circle and starts at the animated angle, measured clockwise from
            // 3 o'clock. With value 90 and progressAngle 180 the arc runs from 6 o'clock through 9
            // to 12.
            addArc(RectF(centerPoint.x - radius, centerPoint.y - radius, centerPoint.x + radius, centerPoint.y + radius),
                    value, progressAngle)
        }
        canvas.drawPath(path, paint)
    }

    private fun drawCycleRing(canvas: Canvas, @ColorInt color: Int) {
        resetPaint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = progressWidth
        // Insets by half the stroke so the stroke stays inside the padding. A 100×100 view with no
        // padding and progressWidth 6 gives an oval from 3 to 97, radius 47 and centre (50, 50).
        val oval = RectF(paddingLeft.toFloat() + progressWidth / 2,
                paddingTop.toFloat() + progressWidth / 2,
                measuredWidth.toFloat() - paddingRight - progressWidth / 2,
                measuredHeight.toFloat() - paddingBottom - progressWidth / 2)
        innerRadius = ((oval.right - oval.left) - 2 * progressWidth) / 2
        radius = (oval.right - oval.left) / 2
        centerPoint = PointF((oval.right + oval.left) / 2, (oval.bottom + oval.top) / 2)
        canvas.drawOval(oval, paint)
    }

}
