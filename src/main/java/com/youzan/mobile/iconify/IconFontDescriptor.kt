package com.youzan.mobile.iconify

/**
 * An icon font: the .ttf in assets and the icons it holds.
 */
interface IconFontDescriptor {
    fun ttfFileName(): String

    fun characters(): Array<out Icon>
}
