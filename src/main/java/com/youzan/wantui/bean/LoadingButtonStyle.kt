/*
 * Holds a LoadingButton's colour resource IDs, fill flag and text size, with equality, hashing and
 * printing over all six properties.
 */
package com.youzan.wantui.bean

import android.support.annotation.ColorRes
import com.youzan.wantui.widget.LoadingButton

class LoadingButtonStyle(
        @ColorRes val colorA: Int, // 正常状态 颜色
        @ColorRes val colorB: Int, // 不可点击 颜色
        @ColorRes val colorC: Int, // 按下状态 颜色
        @ColorRes val colorD: Int,
        val isFill: Boolean = false, // 是否需要显示填充效果
        val textSize: LoadingButton.TextSize = LoadingButton.TextSize.BIG) {

    /**
     * Two styles are equal only when all six properties match, which is why hashCode below
     * combines exactly those same fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadingButtonStyle) return false

        if (colorA != other.colorA) return false
        if (colorB != other.colorB) return false
        if (colorC != other.colorC) return false
        if (colorD != other.colorD) return false
        if (isFill != other.isFill) return false
        if (textSize != other.textSize) return false

        return true
    }

    /**
     * Folds each field in with the multiplier 31, with isFill as 1 or 0; for example, colours 1,
     * 2, 3 and 4 give 1, 33, 1026 and then 31810 before isFill and textSize are added.
     */
    override fun hashCode(): Int {
        var result = colorA
        result = 31 * result + colorB
        result = 31 * result + colorC
        result = 31 * result + colorD
        result = 31 * result + (if (isFill) 1 else 0)
        result = 31 * result + textSize.hashCode()
        return result
    }

    override fun toString(): String {
        return "LoadingButtonStyle(colorA=$colorA, colorB=$colorB, colorC=$colorC, colorD=$colorD, isFill=$isFill, textSize=$textSize)"
    }
}
