package com.youzan.mobile.iconfont

import com.youzan.mobile.iconify.Icon
import com.youzan.mobile.iconify.IconFontDescriptor

/**
 * The Zan icon font (assets/zanicon.ttf) for Iconify; its icons are the [ZanIcons].
 */
class ZanIconFontModule : IconFontDescriptor {

    override fun ttfFileName(): String = "zanicon.ttf"

    override fun characters(): Array<out Icon> = ZanIcons.values()
}

/**
 * The icons of the Zan font that the app's texts name.
 */
enum class ZanIcons(private val character: Char) : Icon {
    zan_arrow_right('\ue600');

    override fun key(): String = name.replace('_', '-')

    override fun character(): Char = character
}
