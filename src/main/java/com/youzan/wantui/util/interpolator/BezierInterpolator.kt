package com.youzan.wantui.util.interpolator

import android.graphics.PointF
import android.view.animation.Interpolator

/**
 * 自定义三阶贝塞尔插值器
 */

class BezierInterpolator(x1: Float, y1: Float, x2: Float, y2: Float) : Interpolator {
    // 控制点
    private val controlPoint1 = PointF()
    private val controlPoint2 = PointF()
    private var cachedIndex = 0

    init {
        controlPoint1.x = x1
        controlPoint1.y = y1
        controlPoint2.x = x2
        controlPoint2.y = y2
    }

    /**
     * Bezier曲线公式
     *
     * @param t        表示时间
     * @param startVAL 开始位置
     * @param c1       控制点1
     * @param c2       控制点2
     * @param endVAL   最终位置
     * @return double 返回Bezier曲线的interpolationInput对应的InterpolationOutput值
     */
    fun bezierAt(t: Double, startVAL: Double, c1: Double, c2: Double, endVAL: Double): Double {
        // Cubic Bezier in Bernstein form: (1-t)^3*P0 + 3t(1-t)^2*C1 + 3t^2(1-t)*C2 + t^3*P3.
        val temp = 1.0 - t
        val v0 = temp * temp * temp * startVAL
        val v1 = 3 * t * temp * temp * c1
        val v2 = 3 * t * t * temp * c2
        val v3 = t * t * t * endVAL
        return v0 + v1 + v2 + v3
    }

    /**
     * 重写插值器的返回方法
     *
     * @param input 传入的时间是时间值的百分比，比如:1秒，a = 0.1秒，那么input则为0.1，返回值则为InterpolationOutput的占比
     * @return 返回插值器输出的百分比
     */
    override fun getInterpolation(input: Float): Float {
        // The x curve is sampled at 4096 steps, so t is resolved to 1/4096.
        val mDuration = 4096
        var interpolationInput = input
        // The scan resumes from cachedIndex because animation input usually only increases; input
        // that moves backwards restarts the scan from 0.
        if (bezierAt(cachedIndex * 1.0 / mDuration, 0.0, controlPoint1.x.toDouble(), controlPoint2.x.toDouble(), 1.0) > input) {
            cachedIndex = 0
        }
        for (i in cachedIndex until mDuration) {
            // If no sample reaches input, the loop leaves t at 4095/4096 rather than the raw
            // input.
            interpolationInput = i * 1.0f / mDuration
            // This finds the smallest sampled t whose x value is at least input; y is then
            // evaluated at that t.
            val interpolationOutput = bezierAt(interpolationInput.toDouble(), 0.0, controlPoint1.x.toDouble(), controlPoint2.x.toDouble(), 1.0)
            if (interpolationOutput >= input) {
                cachedIndex = i
                break
            }
        }

        var inputOutput = bezierAt(interpolationInput.toDouble(), 0.0, controlPoint1.y.toDouble(), controlPoint2.y.toDouble(), 1.0)
        // Near the end, output snaps to 1.0 and the cache resets so the next run starts scanning
        // from 0.
        if (inputOutput > 0.999) {
            inputOutput = 1.0
            cachedIndex = 0
        }

        return inputOutput.toFloat()
    }

    companion object
}
