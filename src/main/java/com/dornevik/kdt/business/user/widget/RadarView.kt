/*
 * Draws a radar chart of Radar items, with one axis per item, concentric polygon rings, a label
 * beyond each axis tip and a polygon joining each item's value scaled against maxValue.
 * onSizeChanged sets the center and radius. Each onDraw recomputes the axis angles and ring
 * spacing from the current data, translates the canvas to the center, then draws the grid, labels
 * and values in that order. The angles list is shared state: drawing fills it and touch handling
 * reads it, so a tap maps to the axis whose angle around the center is closest. The selected label
 * uses the larger selected paint, and selection is forced to none while clicking is disabled.
 */
package com.dornevik.kdt.business.user.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class RadarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 画笔
    private lateinit var mainPaint: Paint
    private lateinit var textPaint: Paint
    private lateinit var valuePaint: Paint
    private lateinit var valuePathPaint: Paint
    private lateinit var valueBorderPathPaint: Paint
    private lateinit var currentTextPaint: Paint

    private var radius = 0f
    private var centerX = 0f
    private var centerY = 0f
    /**
     * Distance between neighbouring grid rings, set in onDraw so that the last of the data-count
     * rings lands exactly on radius.
     */
    private var ringStep = 0f
    private var data: List<out Radar>? = null
    private var selectChangedListener: OnSelectChangedListener? = null
    /**
     * Axis angles in radians, rebuilt on every draw and read by findNearestIndex, so taps are
     * matched against the layout of the last drawn frame.
     */
    private val angles = mutableListOf<Float>()
    private var maxValue = 10f
    /**
     * -1 means no item is selected.
     */
    private var selectedIndex = -1
    private var innerPadding = 5f
    private var labelOffset = 10f
    private var labelSpacing = 30f
    /**
     * Label bounds in view coordinates, refilled each time the labels are drawn.
     */
    private val labelRects = mutableListOf<RectF>()
    private var canClick = true

    init {
        initPaints(context)
    }

    private fun initPaints(context: Context) {
        mainPaint = Paint().apply {
            color = 0xFFE5E5E5.toInt()
            isAntiAlias = true
            strokeWidth = 1f
            style = Paint.Style.STROKE
        }

        textPaint = Paint().apply {
            color = 0xFF666666.toInt()
            textSize = dpToPx(context, 14f).toFloat()
            strokeWidth = 1f
            isAntiAlias = true
        }

        valuePaint = Paint().apply {
            color = 0xFF258BEF.toInt()
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        valuePathPaint = Paint().apply {
            color = 0x800983F6.toInt()
            strokeWidth = 4f
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        valueBorderPathPaint = Paint().apply {
            color = 0xFF0983F6.toInt()
            strokeWidth = 4f
            isAntiAlias = true
            style = Paint.Style.STROKE
        }

        currentTextPaint = Paint().apply {
            color = 0xFF0983F6.toInt()
            textSize = dpToPx(context, 18f).toFloat()
            strokeWidth = 1f
            isAntiAlias = true
        }

        // These replace the field defaults with dp-converted pixel values, so spacing scales with
        // screen density.
        innerPadding = dpToPx(context, 5f).toFloat()
        labelOffset = dpToPx(context, 10f).toFloat()
        labelSpacing = dpToPx(context, 30f).toFloat()
    }

    /**
     * Draws one ring per data item at radius ringStep * i, so ring 0 collapses to the center and
     * the last ring sits on radius; the spokes are drawn only while that last ring is built,
     * reusing its vertices.
     */
    private fun drawGrid(canvas: Canvas) {
        val polygonPath = Path()
        val axisPath = Path()
        val dataCount = getDataCount()

        for (i in 0 until dataCount) {
            val r = ringStep * i
            polygonPath.reset()

            angles.forEachIndexed { index, angle ->
                val x = (r.toDouble() * cos(angle.toDouble())).toFloat()
                val y = (r.toDouble() * sin(angle.toDouble())).toFloat()

                if (index == 0) {
                    polygonPath.moveTo(x, y)
                } else {
                    polygonPath.lineTo(x, y)
                }

                if (i == dataCount - 1) {
                    axisPath.reset()
                    axisPath.moveTo(0f, 0f)
                    axisPath.lineTo(x, y)
                    canvas.drawPath(axisPath, mainPaint)
                }
            }

            polygonPath.close()
            canvas.drawPath(polygonPath, mainPaint)
        }
    }

    private fun drawLabels(canvas: Canvas) {
        if (getDataCount() == 0) {
            return
        }

        labelRects.clear()

        angles.forEachIndexed { i, angle ->
            val label = data!![i].label
            val labelPaint = getLabelPaint(i)
            val fm = labelPaint.fontMetrics
            val textWidth = labelPaint.measureText(label)
            val halfWidth = textWidth / 2

            // x is pushed out by halfWidth along the cosine so that side labels clear the grid;
            // because drawing starts at x - halfWidth, x is the label's horizontal center.
            val x = ((radius + halfWidth + labelOffset).toDouble() * cos(angle.toDouble())).toFloat()
            val y = ((radius + labelOffset).toDouble() * sin(angle.toDouble())).toFloat()

            // 绘制文字
            canvas.drawText(label, x - halfWidth, y - (fm.descent + fm.ascent) / 2, labelPaint)

            // 记录文字区域
            val rect = RectF(
                x - halfWidth,
                y + fm.ascent,
                x + halfWidth,
                y + fm.descent
            )
            // The canvas is translated to the center while drawing, so the rect is shifted back
            // into view coordinates to match touch positions.
            rect.offset(centerX, centerY)
            labelRects.add(rect)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val dataCount = getDataCount()
        val angle = (2 * PI / dataCount).toFloat()
        angles.clear()

        for (i in 0 until dataCount) {
            // Axes start half a step past angle zero: with 6 items the step is 60 degrees, so axes
            // sit at 30, 90, ..., 330 degrees, and 90 points straight down because screen y grows
            // downward.
            angles.add(angle / 2 + i * angle)
        }

        ringStep = radius / (getDataCount() - 1)
        // Everything drawn after this uses the chart center as its origin.
        canvas.translate(centerX, centerY)

        drawGrid(canvas)
        drawLabels(canvas)
        drawValues(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // min(w, h) / 2 is integer division done before scaling: a 500x400 view gives 200 * 0.6 =
        // 120 pixels.
        radius = min(w, h) / 2 * 0.6f
        centerX = w / 2f
        centerY = h / 2f
        postInvalidate()

        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true for every event while clickable keeps the gesture's events coming, so the
        // UP that performs the selection arrives after the DOWN.
        if (canClick) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                }
                MotionEvent.ACTION_UP -> {
                    val index = findNearestIndex(event.x, event.y)

                    // Tapping the already selected axis does nothing, so the listener only hears
                    // real changes, and it is called after the redraw is scheduled.
                    if (index != -1 && selectedIndex != index) {
                        selectedIndex = index
                        postInvalidate()
                        selectChangedListener?.onItemSelected(index, data!![index])
                    }
                }
                else -> {
                }
            }
        } else {
            return super.onTouchEvent(event)
        }

        return true
    }

    /**
     * Disabling clicks also clears any selection through setSelectedIndex.
     */
    fun setCanClick(canClick: Boolean) {
        this.canClick = canClick
        if (!canClick) {
            setSelectedIndex(-1)
        }
    }

    /**
     * Stores the list as given; the axis count, rings and labels follow its size on the next draw.
     */
    fun <T> setData(datas: List<T>) where T : Radar {
        this.data = datas
    }

    fun setMainPaint(mainPaint: Paint) {
        this.mainPaint = mainPaint
        postInvalidate()
    }

    /**
     * Data values are divided by this, so a value equal to maxValue reaches the outer ring.
     */
    fun setMaxValue(maxValue: Float) {
        this.maxValue = maxValue
    }

    fun setOnSelectChangedListener(onSelectChangedListener: OnSelectChangedListener) {
        this.selectChangedListener = onSelectChangedListener
    }

    fun setRegionBorderColor(color: Int) {
        valueBorderPathPaint.color = color
        invalidate()
    }

    fun setRegionColor(color: Int) {
        valuePathPaint.color = color
        invalidate()
    }

    fun setSelectedTextColor(color: Int) {
        currentTextPaint.color = color
        invalidate()
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
        invalidate()
    }

    fun setTextPaint(textPaint: Paint) {
        this.textPaint = textPaint
        postInvalidate()
    }

    fun setValuePaint(valuePaint: Paint) {
        this.valuePaint = valuePaint
        postInvalidate()
    }

    private fun getLabelPaint(i: Int): Paint {
        return if (selectedIndex == i) currentTextPaint else textPaint
    }

    private fun getDataCount(): Int {
        return data?.size ?: 0
    }

    private fun drawValues(canvas: Canvas) {
        if (getDataCount() == 0) {
            return
        }

        val path = Path()
        angles.forEachIndexed { i, angle ->
            val value = data!![i].value / maxValue
            val x = ((radius * value).toDouble() * cos(angle.toDouble())).toFloat()
            val y = ((radius * value).toDouble() * sin(angle.toDouble())).toFloat()

            if (i == 0) {
                path.moveTo(x, y)
            } else {
                path.lineTo(x, y)
            }
        }
        path.close()

        // The border stroke is drawn first, so the fill is laid over the inner half of the stroke.
        canvas.drawPath(path, valueBorderPathPaint)
        canvas.drawPath(path, valuePathPaint)
    }

    /**
     * While clicking is disabled, any requested index becomes -1, so no label can appear selected.
     */
    fun setSelectedIndex(idx: Int) {
        if (idx == selectedIndex) {
            return
        }

        if (canClick) {
            selectedIndex = idx
            postInvalidate()
        } else {
            selectedIndex = -1
            postInvalidate()
        }
    }

    /**
     * Selects the first item whose label equals key; TextUtils.equals treats two nulls as equal,
     * and when nothing matches the selection stays unchanged.
     */
    fun selectByLabel(key: CharSequence?) {
        val dataCount = getDataCount()
        if (dataCount <= 0) {
            return
        }

        for (i in 0 until dataCount) {
            if (TextUtils.equals(data!![i].label, key)) {
                setSelectedIndex(i)
                break
            }
        }
    }

    private fun findNearestIndex(x: Float, y: Float): Int {
        val dx = x - centerX
        val dy = y - centerY
        var touchAngle = atan2(dy.toDouble(), dx.toDouble())

        // 转换到0~2π范围
        if (touchAngle < 0) touchAngle += 2 * PI

        // -1.0 marks that no axis has been compared yet, and ties keep the earlier index; with 4
        // items the axes sit at 45, 135, 225 and 315 degrees, so a tap at 100 degrees differs by
        // 55 and 35 and picks index 1.
        var minDiff = -1.0
        var nearestIndex = -1

        angles.forEachIndexed { index, angle ->
            val diff = abs(angle - touchAngle)
            if (minDiff == -1.0 || diff < minDiff) {
                minDiff = diff
                nearestIndex = index
            }
        }

        // Stays -1 when angles is empty, and onTouchEvent then ignores the tap.
        return nearestIndex
    }

    companion object {
        /**
         * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
         */
        fun dpToPx(context: Context, dp: Float): Int {
            // Adding 0.5 before truncation rounds to the nearest pixel: 14 dp at density 2.75
            // gives 38.5 + 0.5, which becomes 39.
            val scale = context.resources.displayMetrics.density
            return (dp * scale + 0.5f).toInt()
        }
    }

    /**
     * Called from onTouchEvent only when a tap changes the selection; setSelectedIndex and
     * selectByLabel do not call it.
     */
    interface OnSelectChangedListener {
        fun onItemSelected(index: Int, radar: Radar)
    }
}
