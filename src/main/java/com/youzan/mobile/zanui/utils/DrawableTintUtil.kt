/*
 * Tints a drawable through DrawableCompat, so callers must use the returned wrapped drawable, not
 * the original, for the tint to show.
 */
package com.youzan.mobile.zanui.utils

import android.graphics.drawable.Drawable
import android.support.v4.graphics.drawable.DrawableCompat

object DrawableTintUtil {

    /**
     * 兼容修改Drawable颜色
     */
    fun tintDrawable(drawable: Drawable, color: Int): Drawable {
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(wrappedDrawable, color)
        return wrappedDrawable
    }
}
