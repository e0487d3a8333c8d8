package com.youzan.mobile.marketing.form.utils

import android.graphics.Color

/**
 * Colours a form item falls back to when its layout gives none.
 */
object DefaultValue {
    /** Title text of a form row. */
    @JvmField
    val DEFAULT_TEXT_COLOR: Int = Color.parseColor("#323233")

    /** Value text of a button row. */
    @JvmField
    val TEXT_COLOR: Int = Color.parseColor("#323233")

    /** Plain text rows. */
    @JvmStatic
    val defaultTextColor: Int
        get() = DEFAULT_TEXT_COLOR
}
