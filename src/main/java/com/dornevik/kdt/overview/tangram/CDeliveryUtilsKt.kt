/*
 * Small helpers for Tangram cells and Android views: reading a cell string with a fallback,
 * setting an image from a resource and/or URL, and converting dp to pixels.
 */
@file:JvmName("CDeliveryUtilsKt")

package com.dornevik.kdt.overview.tangram

import android.content.res.Resources
import android.support.annotation.DrawableRes
import android.widget.ImageView

import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.util.ImageUtils

/**
 * tangram 扩展
 */

fun BaseCell<*>.getStringValue(key : String, defaultValue : String = ""): String {
    val value = this.optStringParam(key)

    // Null and "" both fall back, so getStringValue("x", "0") gives "0" in either case.
    return if (value.isNullOrEmpty()){
        defaultValue
    } else {
        value
    }
}

fun ImageView.loadImgFromUrl(url: String?, @DrawableRes resId: Int = 0) {
    if (resId > 0) {
        setImageResource(resId)
    }
    if (url != null && !url.isBlank()) {
        ImageUtils.doLoadImageUrl(this, url)
    }
}


/**
 * This scales by screen density and truncates, so 3 at density 2.75 gives 8.25, which becomes 8.
 */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
