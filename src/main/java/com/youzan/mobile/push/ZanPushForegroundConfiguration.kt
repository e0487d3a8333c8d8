/*
 * Describes the notification's title, text, icon resource and whether it stays ongoing.
 */
package com.youzan.mobile.push

import android.support.annotation.DrawableRes

interface ZanPushForegroundConfiguration {
    fun getTitle(): String
    fun getText(): String

    @DrawableRes
    fun getIcon(): Int
    fun isOngoing(): Boolean
}
