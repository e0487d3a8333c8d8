/*
 * A SmartRefreshLayout that installs its own classic header and footer and gives both the same
 * spinner and 16dp vertical padding. Update-time display starts off. XML attributes can then
 * override the colours, update-time, load-more and light or dark display mode. The setters write
 * to the stored header and footer views, so they only work after the constructor has assigned
 * them.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.graphics.Color
import android.support.annotation.ColorInt
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youzan.wantui.R

class YzRefreshLayout : SmartRefreshLayout {
    /**
     * lateinit: assigned at the start of the two-argument constructor, before any of the setters
     * below read it.
     */
    private lateinit var headerView: YzClassicHeader
    private lateinit var footerView: YzClassicFooter

    /**
     * Both construction paths run through the two-argument constructor, so the header and footer
     * are always created.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        headerView = YzClassicHeader(context)
        footerView = YzClassicFooter(context)
        headerView.setProgressResource(R.drawable.yzwidget_spinner_inner_holo)
        footerView.setProgressResource(R.drawable.yzwidget_spinner_inner_holo)
        val headerPadding = resources.getDimension(R.dimen.dp_16).toInt()
        val footerPadding = resources.getDimension(R.dimen.dp_16).toInt()
        headerView.setPadding(0, headerPadding, 0, footerPadding)
        footerView.setPadding(0, resources.getDimension(R.dimen.dp_16).toInt(), 0, resources.getDimension(R.dimen.dp_16).toInt())
        setRefreshHeader(headerView)
        setRefreshFooter(footerView)
        setEnableUpdateTime(false)
        if (attributeSet != null) {
            val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.yzwidget_YzRefreshLayout)
            val headerColor = typedArray.getColor(R.styleable.yzwidget_YzRefreshLayout_yzwidget_header_color, Color.TRANSPARENT)
            val footerColor = typedArray.getColor(R.styleable.yzwidget_YzRefreshLayout_yzwidget_footer_color, Color.TRANSPARENT)
            val enableUpdateTime = typedArray.getBoolean(R.styleable.yzwidget_YzRefreshLayout_yzwidget_enable_update_time, false)
            val enableLoadMore = typedArray.getBoolean(R.styleable.yzwidget_YzRefreshLayout_yzwidget_enable_load_more, true)
            // TRANSPARENT doubles as the "not set" default, so a colour attribute set explicitly
            // to transparent is ignored as well.
            if (headerColor != Color.TRANSPARENT) {
                setHeaderColor(headerColor)
            }
            if (footerColor != Color.TRANSPARENT) {
                setFooterColor(footerColor)
            }
            setEnableUpdateTime(enableUpdateTime)
            setEnableLoadMore(enableLoadMore)
            // The mode is applied only if the attribute is present; otherwise the drawables and
            // padding from the top of the constructor stay as they are.
            if (typedArray.hasValue(R.styleable.yzwidget_YzRefreshLayout_yzwidget_display_mode)) {
                // display mode 0 selects the light style
                val mode = typedArray.getColor(R.styleable.yzwidget_YzRefreshLayout_yzwidget_display_mode, 0)
                // For example, mode 0 gives setDisplayMode(true) and the light style, and mode 1
                // gives the dark style.
                setDisplayMode(mode == 0)
            }
            // Recycled after every value has been read, because the TypedArray must not be used
            // after this call.
            typedArray.recycle()
        }
    }


    fun setFooterColor(@ColorInt footerColor: Int): YzRefreshLayout {
        footerView.setColor(footerColor)
        return this
    }

    fun setHeaderColor(@ColorInt headerColor: Int): YzRefreshLayout {
        headerView.setColor(headerColor)
        return this
    }

    /**
     * Applies only to the header; the footer is not changed by this call.
     */
    fun setEnableUpdateTime(enable: Boolean): YzRefreshLayout {
        headerView.setEnableUpdateTime(enable)
        return this
    }

    /**
     * Light uses white text, the light arrow and the outer spinner. Dark uses the base_n8 colour,
     * the normal arrow and the inner spinner, which is the same drawable the constructor installs.
     */
    fun setDisplayMode(light: Boolean) {
        val textColor = resources.getColor(if (light) android.R.color.white else R.color.yzwidget_base_n8)

        headerView.setArrowDrawable(resources.getDrawable(if (light) R.drawable.yzwidget_arrow_down_light else R.drawable.yzwidget_arrow_down))
        headerView.setProgressDrawable(resources.getDrawable(if (light) R.drawable.yzwidget_spinner_outer_holo else R.drawable.yzwidget_spinner_inner_holo))
        footerView.setArrowDrawable(resources.getDrawable(if (light) R.drawable.yzwidget_arrow_down_light else R.drawable.yzwidget_arrow_down))
        footerView.setProgressDrawable(resources.getDrawable(if (light) R.drawable.yzwidget_spinner_outer_holo else R.drawable.yzwidget_spinner_inner_holo))
        headerView.setForegroundColor(textColor)
        footerView.setForegroundColor(textColor)

    }
}
