/*
 * Decides for each activity whether ZanWatermark adds its overlay on resume and removes it on
 * destroy.
 */
package com.youzan.mobile.watermark

import android.app.Activity

interface WatermarkMatcher {
    fun match(activity: Activity): Boolean
}
