package com.youzan.retail.ui.util.interpolator

import android.graphics.PointF
import android.view.animation.Interpolator

/**
 * Cubic Bezier Timing Function
 */
internal class BezierInterpolator
/**
 * @param cx1 The first control point for the cubic Bezier spline on the X axis.
 * @param cy1 The first control point for the cubic Bezier spline on the Y axis.
 * @param cx2 The second control point for the cubic Bezier spline on the X axis.
 * @param cy2 The second control point for the cubic Bezier spline on the Y axis.
 */
(cx1: Float, cy1: Float, cx2: Float, cy2: Float) : Interpolator {
    private val controlPoint1 = PointF()
    private val controlPoint2 = PointF()
    // Kept between calls, so one instance is meant to serve a single animation with input that
    // rises over time.
    private var searchIndex: Int = 0
    private var lastInput: Float = 0f

    init {
        this.controlPoint1.x = cx1
        this.controlPoint1.y = cy1
        this.controlPoint2.x = cx2
        this.controlPoint2.y = cy2
    }

    /**
     * Calculate the cubic Bezier function one coordinate.
     *
     * @param t  progress percentage
     * @param n0 start point coordinate
     * @param n1 first control point coordinate
     * @param n2 second control point coordinate
     * @param n3 end point coordinate
     * @return one coordinate of the resulting cubic bezier curve for the given `t`
     * parameter
     */
    fun calculateBezier(t: Double, n0: Double, n1: Double, n2: Double, n3: Double): Double {
        // Cubic Bernstein form: (1-t)^3*n0 + 3(1-t)^2*t*n1 + 3(1-t)*t^2*n2 + t^3*n3. At t = 0.5
        // the weights are 1/8, 3/8, 3/8 and 1/8.
        return (1 - t).let { minusT ->
            minusT * minusT * minusT * n0 + 3 * minusT * minusT * t * n1 + 3 * minusT * t * t * n2 +
                    t * t * t * n3
        }
    }

    override fun getInterpolation(input: Float): Float {
        var value = input
        if (input < lastInput) {
            searchIndex = 0
        }
        lastInput = input
        // The search resumes from the index where the previous call stopped, so calls with rising
        // input scan forward only. For example, with ACCURACY 4096, step 2048 gives t = 0.5.
        for (i in searchIndex until ACCURACY) {
            value = (i * 1 / ACCURACY.toFloat())
            if (calculateBezier(
                    value.toDouble(),
                    0.0,
                    controlPoint1.x.toDouble(),
                    controlPoint2.x.toDouble(),
                    1.0
                ) >= input
            ) {
                searchIndex = i
                break
            }
        }
        // If no step reached the input, value holds the last t tried (4095/4096), so the result is
        // close to the curve's end.
        var result = calculateBezier(
            value.toDouble(),
            0.0,
            controlPoint1.y.toDouble(),
            controlPoint2.y.toDouble(),
            1.0
        )
        // Near the end of the curve, snap the result to exactly 1 and reset the search so the next
        // animation scans from t = 0 again.
        if (result > 0.999) {
            result = 1.0
            searchIndex = 0
        }
        return result.toFloat()
    }

    companion object {

        /**
         * Number of t steps sampled between 0 and 1. Higher values give finer results but allow
         * longer scans.
         */
        private const val ACCURACY = 4096
    }
}
