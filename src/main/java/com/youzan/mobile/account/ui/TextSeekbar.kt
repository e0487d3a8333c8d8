/*
 * A SeekBar that paints a fixed, centered hint text under its normal drawing. Every constructor
 * calls init, so textPaint exists before the first onDraw. onDraw puts the text baseline where the
 * glyphs sit vertically centered. It then calls super, so the track and thumb are painted over the
 * text.
 */
package com.youzan.mobile.account.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.AppCompatSeekBar
import android.util.AttributeSet

/**
 * 可以显示文字的SeekBar
 */
class TextSeekbar : AppCompatSeekBar {

    private lateinit var textPaint: Paint

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        textPaint = Paint()
        textPaint.textAlign = Paint.Align.CENTER
        // The size is 16dp converted to pixels, so the text scales with screen density.
        textPaint.textSize = DensityUtils.dp2px(context, 16F).toFloat()
        textPaint.isAntiAlias = true
        textPaint.color = Color.parseColor("#323233")
    }

    override fun onDraw(canvas: Canvas?) {
        val fontMetrics = textPaint.fontMetrics
        val top = fontMetrics.top
        val bottom = fontMetrics.bottom
        // Baseline = height/2 - (top+bottom)/2; with height 100, top -30 and bottom 8, this gives
        // 50 + 15 - 4 = 61.
        val baseLineY = (height / 2 - top / 2 - bottom / 2).toInt()
        canvas?.drawText("向右滑动滑块填充拼图", (width / 2).toFloat(), baseLineY.toFloat(), textPaint)
        // Calling this after drawText keeps the progress and thumb visible above the hint.
        super.onDraw(canvas)
    }
}
