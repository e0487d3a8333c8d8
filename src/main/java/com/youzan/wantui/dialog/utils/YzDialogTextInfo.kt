/*
 * Holds text display settings for dialog text; gravity and maxLines change through setters that
 * return the same instance for chaining, while bold, color and size keep their defaults because
 * their setters are private.
 */
package com.youzan.wantui.dialog.utils

import android.view.Gravity

class YzDialogTextInfo() {
    var isBold = false
        private set
    var fontColor = 1
        private set
    var fontSize = -1
        private set
    var gravity = Gravity.CENTER
        private set
    var maxLines = Integer.MAX_VALUE
        private set

    /**
     * Returns this so calls chain, e.g. setGravity(Gravity.START).setMaxLines(2).
     */
    fun setGravity(gravity: Int): YzDialogTextInfo {
        this.gravity = gravity
        return this
    }

    fun setMaxLines(maxLines: Int): YzDialogTextInfo {
        this.maxLines = maxLines
        return this
    }

    override fun toString(): String {
        return "YzDialogTextInfo{" +
                "fontSize=" + fontSize +
                ", gravity=" + gravity +
                ", fontColor=" + fontColor +
                ", bold=" + isBold +
                '}'
    }
}
