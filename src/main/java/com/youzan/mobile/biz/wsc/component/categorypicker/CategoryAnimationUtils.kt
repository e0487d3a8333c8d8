package com.youzan.mobile.biz.wsc.component.categorypicker

import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.view.animation.Interpolator

/**
 * Animation helpers of the category tab strip: tab scrolling and the indicator move ease out of
 * and into rest.
 */
object CategoryAnimationUtils {
    @JvmField
    val DEFAULT_INTERPOLATOR: Interpolator = FastOutSlowInInterpolator()

    /**
     * The value between start (fraction 0) and end (fraction 1), rounded to whole pixels.
     */
    @JvmStatic
    fun lerp(start: Int, end: Int, fraction: Float): Int {
        return start + Math.round(fraction * (end - start))
    }
}
