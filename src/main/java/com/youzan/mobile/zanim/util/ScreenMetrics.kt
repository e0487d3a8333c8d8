/*
 * Holds a screen's width and height, in pixels as filled by getScreenMetrics.
 */
package com.youzan.mobile.zanim.util

data class ScreenMetrics(
        val width: Int,
        val height: Int
)
