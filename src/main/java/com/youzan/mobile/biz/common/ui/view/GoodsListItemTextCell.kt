/*
 * Shows a list cell whose detail text is colored yzwidget_base_n5 when the text is in its normal
 * state or the cell is disabled, and yzwidget_base_n8 otherwise. The normal state comes from an
 * XML flag read once at construction, and setEnabled re-applies the color from it. setDetailText
 * picks the color from its own argument and does not store it.
 */
package com.youzan.mobile.biz.common.ui.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import com.youzan.mobile.biz.R
import com.youzan.wantui.widget.cell.ListItemTextCell

/**
 * Description：Goods List Item
 */
class GoodsListItemTextCell : ListItemTextCell {

    private var normalStatus = true

    /**
     * Disabling always forces n5, but re-enabling changes the color only when normalStatus is
     * false, so an enabled normal cell keeps its last color.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!this.isEnabled) {
            itemDetail.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n5))
        } else if (!normalStatus) {
            itemDetail.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
        }
    }

    constructor(context: Context) : super(context) {
        applyAttributes(context, null)
    }

    private fun applyAttributes(context: Context, attr: AttributeSet?) {
        this.itemDetail.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n5))
        if (attr != null) {
            val attributes = context.obtainStyledAttributes(attr, R.styleable.item_sdk_GoodsListItemTextCell)
            normalStatus = attributes.getBoolean(R.styleable.item_sdk_GoodsListItemTextCell_item_sdk_default_status_normal, true)
            attributes.recycle()
            updateDetailColor(normalStatus)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributes(context, attrs)
    }

    private fun updateDetailColor(isNormal: Boolean) {
        val color = if (isNormal || !this.isEnabled) {
            R.color.yzwidget_base_n5
        } else {
            R.color.yzwidget_base_n8
        }
        itemDetail.setTextColor(ContextCompat.getColor(context, color))
    }

    /**
     * isNormal defaults to false, so setDetailText(text) on an enabled cell gives n8.
     */
    fun setDetailText(text: String?, isNormal: Boolean = false) {
        itemDetail.text = text
        updateDetailColor(isNormal)
    }
}
