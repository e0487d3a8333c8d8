/*
 * Gson target for an icon library JSON file. Field names match the JSON keys. YZIconFontInit reads
 * only glyphs, and from each glyph only font_class and unicode.
 */
package com.youzan.wantui.iconfont

import android.support.annotation.Keep

/**
 * 图标库json文件的Bo对象
 */
@Keep
class IconJsonBo {
    var id: String? = null
    var name: String? = null
    var font_family: String? = null
    var description: String? = null
    var css_prefix_text: String? = null
    var glyphs: List<GlyphsBean>? = null

    @Keep
    class GlyphsBean {
        var icon_id: String? = null
        var name: String? = null
        var font_class: String? = null
        var unicode: String? = null
        var unicode_decimal: Int = 0
    }
}
