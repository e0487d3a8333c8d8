/*
 * Refresh layout preset with the custom classic header and the YzClassicFooter, both given a
 * spinner drawable and 16dp vertical padding. XML attributes can then set the header and footer
 * colors, the update time display, load-more and a light or dark display mode. The setters act
 * directly on the held header and footer, so they can be used only after construction has assigned
 * them.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.util.AttributeSet

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youzan.retail.ui.R
import com.youzan.wantui.widget.YzClassicHeader

class YzRefreshLayout : SmartRefreshLayout {
    /**
     * Assigned in the constructor before any setter below runs; the setters dereference these
     * fields.
     */
    private lateinit var header: YzClassicHeader
    private lateinit var footer: YzClassicFooter

    /**
     * Delegates to the attribute constructor with no attributes, so only the defaults apply.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        header = YzClassicHeader(context)
        footer = YzClassicFooter(context)
        header.apply {
            setProgressResource(R.drawable.yzwidget_spinner_inner_holo)
            val paddingTop = resources.getDimension(R.dimen.dp_16).toInt()
            val paddingBottom = resources.getDimension(R.dimen.dp_16).toInt()
            setPadding(0, paddingTop, 0, paddingBottom)
        }
        footer.apply {
            setProgressResource(R.drawable.yzwidget_spinner_inner_holo)
            val paddingTop = resources.getDimension(R.dimen.dp_16).toInt()
            val paddingBottom = resources.getDimension(R.dimen.dp_16).toInt()
            setPadding(0, paddingTop, 0, paddingBottom)
        }
        // Both views must be attached before the attribute block, which styles the ones already
        // installed.
        setRefreshHeader(header)
        setRefreshFooter(footer)
        // The update time is off by default; an XML attribute can turn it back on below.
        setEnableUpdateTime(false)
        if (attributeSet != null) {
            val array = context.obtainStyledAttributes(attributeSet, R.styleable.yzwidget_YzRefreshLayout)
            val headerColor = array.getColor(R.styleable.yzwidget_YzRefreshLayout_yzwidget_header_color, 0)
            val footerColor = array.getColor(R.styleable.yzwidget_YzRefreshLayout_yzwidget_footer_color, 0)
            val enableDisplayLastUpdateTime = array.getBoolean(R.styleable.yzwidget_YzRefreshLayout_yzwidget_enable_update_time, false)
            val enableLoadMore = array.getBoolean(R.styleable.yzwidget_YzRefreshLayout_yzwidget_enable_load_more, true)

            // A color of 0 counts as unset and leaves the default color in place.
            if (headerColor != 0) setHeaderColor(headerColor)
            if (footerColor != 0) setFooterColor(footerColor)
            setEnableUpdateTime(enableDisplayLastUpdateTime)
            setEnableLoadMore(enableLoadMore)
            if (array.hasValue(R.styleable.yzwidget_YzRefreshLayout_yzwidget_display_mode)) {
                // The display mode is read as a color; a value of 0 selects light mode and
                // anything else dark.
                setLightMode(if (array.getColor(R.styleable.yzwidget_YzRefreshLayout_yzwidget_display_mode, 0) == 0) true else false)
            }

            array.recycle()
        }
    }

    /**
     * Returns this so that color and option calls can be chained.
     */
    fun setFooterColor(color: Int): YzRefreshLayout {
        footer.setPrimaryColor(color)
        return this
    }

    fun setHeaderColor(color: Int): YzRefreshLayout {
        header.setColor(color)
        return this
    }

    fun setEnableUpdateTime(enable: Boolean): YzRefreshLayout {
        header.setEnableUpdateTime(enable)
        return this
    }

    /**
     * Light mode uses white text, the light arrow and the outer spinner; otherwise the base_n8
     * text color, the normal arrow and the inner spinner. Both header and footer are updated.
     */
    fun setLightMode(light: Boolean) {
        val textColor = resources.getColor(if (light) android.R.color.white else R.color.yzwidget_base_n8)

        header.setArrowDrawable(resources.getDrawable(if (light) R.drawable.yzwidget_arrow_down_light else R.drawable.yzwidget_arrow_down))
        header.setProgressDrawable(resources.getDrawable(if (light) R.drawable.yzwidget_spinner_outer_holo else R.drawable.yzwidget_spinner_inner_holo))

        footer.setArrowDrawable(resources.getDrawable(if (light) R.drawable.yzwidget_arrow_down_light else R.drawable.yzwidget_arrow_down))
        footer.setProgressDrawable(resources.getDrawable(if (light) R.drawable.yzwidget_spinner_outer_holo else R.drawable.yzwidget_spinner_inner_holo))

        header.setForegroundColor(textColor)
        footer.setForegroundColor(textColor)
    }

}
