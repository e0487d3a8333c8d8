/*
 * Holds text styling values for a dialog; only gravity and maxLength can be changed, through
 * setters that return this so calls can be chained, while the others keep their defaults.
 */
package com.youzan.retail.ui.dialog.utils

class YzDialogTextInfo {

    /**
     * Int.MAX_VALUE until setMaxLength is called, so nothing here caps length by default.
     */
    private var maxLength: Int = Int.MAX_VALUE
    private var fontSize: Int = -1
    private var gravity: Int = 17
    private var fontColor: Int = 1

    private var bold: Boolean = false

    fun setGravity(gravity: Int): YzDialogTextInfo {
        this.gravity = gravity
        return this
    }

    fun getFontSize(): Int {
        return fontSize
    }

    fun getGravity(): Int {
        return gravity
    }

    fun getMaxLength(): Int {
        return maxLength
    }

    fun isBold(): Boolean {
        return bold
    }

    override fun toString(): String {
        return "YzDialogTextInfo{" +
                "fontSize=" + fontSize +
                ", gravity=" + gravity +
                ", fontColor=" + fontColor +
                ", bold=" + bold +
                '}'
    }

    fun getFontColor(): Int {
        return fontColor
    }

    fun setMaxLength(maxLength: Int): YzDialogTextInfo {
        this.maxLength = maxLength
        return this
    }
}
