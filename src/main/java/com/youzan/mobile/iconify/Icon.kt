package com.youzan.mobile.iconify

/**
 * One glyph of an icon font: the key written in text as `{key}` and its character in the font.
 */
interface Icon {
    fun key(): String

    fun character(): Char
}
