/*
 * Holds mutable watermark settings; ZanWatermark.init reads them once, converting textSize from sp
 * and both spacings from dp to pixels.
 */
package com.youzan.mobile.watermark

import android.graphics.Color
import android.graphics.Paint

class WaterMarkConfig {
    var enabled = true
    var textColor = Color.parseColor("#220000FF")
    var textSize = 20f
    var texts: Array<out String>? = null
    var spacingX = 60f
    var spacingY = 120f
    var align: Paint.Align = Paint.Align.CENTER
    var rotation = -20
}
