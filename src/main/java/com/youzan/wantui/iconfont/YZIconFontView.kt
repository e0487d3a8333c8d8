/*
 * TextView that draws its text in an icon font from assets. Text set on it is looked up as an icon
 * name and replaced by that icon's character when a match is found. During construction the font
 * file is chosen through getIconSourceName, and the text color is applied from the TextAppearance
 * attributes. Every non-empty setText first loads the library into YZIconFontInit and then looks
 * up the text. The default source uses if_-prefixed names; any other source uses raw font_class
 * names.
 */
package com.youzan.wantui.iconfont

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.text.Html
import android.util.AttributeSet
import android.widget.TextView

/**
 * 显示iconfont文字的view
 * 传入的文字按图标名称查找，找到时显示对应图标，找不到时原样显示。
 */
class YZIconFontView : AppCompatTextView {

    private var assetSourceName: String? = YZIconFontInit.defaultSourceName

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attr: AttributeSet?) {
        // The font file is the source name plus .ttf, for example yziconfont.ttf for the default
        // source.
        setAssetSource(getIconSourceName())
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.TextAppearance)
        if (typedArray != null) {
            // Falls back to the black color resource when no textColor attribute is given.
            setTextColor(typedArray.getColor(R.styleable.TextAppearance_android_textColor,
                    ContextCompat.getColor(context, R.color.black)))
            typedArray.recycle()
        }
    }

    // 可能在父类构造中被调用，此时属性尚未初始化
    private fun getIconSourceName() = assetSourceName ?: YZIconFontInit.defaultSourceName

    private fun setAssetSource(name: String) {
        val asset = "$name.ttf"
        typeface = Typeface.createFromAsset(resources.assets, asset)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (text == null || text.isEmpty()) {
            super.setText(text, type)
            return
        }
        // Loading is skipped inside YZIconFontInit once the source is present, so after the first
        // call this costs only a map check.
        if (getIconSourceName() == YZIconFontInit.defaultSourceName) { //默认图标库，名称带 if_ 前缀
            YZIconFontInit.loadIconSourceWithPrefix(context, getIconSourceName())
        } else {
            YZIconFontInit.loadIconSource(context, getIconSourceName())
        }
        val iconUnicode = YZIconFontInit.getIconUnicode(getIconSourceName(), text.toString())
        // 图标不存在
        if (iconUnicode.isEmpty()) {
            super.setText(text, type)
        } else {
            // Html.fromHtml decodes the &#x...; entity into the single glyph character that the
            // icon typeface draws.
            val result = Html.fromHtml(iconUnicode)
            super.setText(result, type)
        }
    }
}
