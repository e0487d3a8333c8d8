/*
 * Shows one order category as a fixed-size selectable tag, labelled with its title and, when
 * positive, its count. setData fills the tag and installs a click handler that toggles selection
 * and reports the item and its new state to the listener stored by setOnClickListener. The
 * selection state is kept only in the inner TagView's isSelected flag.
 */
package com.dornevik.kdt.wsc.order.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.remote.response.CategoryItem
import com.dornevik.kdt.wsc.order.ui.widget.callback.OnOrderTagViewClickListener
import com.youzan.wantui.widget.TagView

class OrderStateTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Bound in initView from the inflated layout, so it is ready once the init block has run.
     */
    private lateinit var tagView: TagView
    private var orderClickListener: OnOrderTagViewClickListener? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.wsc_order_state_tag_view, this, true)
        tagView = findViewById(R.id.tag_selected)
    }

    /**
     * Builds the label. A null item gives an empty label and a count of zero or less is left off;
     * for example, title "Paid" with displayNum 3 becomes "Paid(3)". Each call replaces the tag's
     * click handler and resets its size to dp_104 by dp_32.
     */
    fun setData(categoryItem: CategoryItem?, isSelected:Boolean) {
        var initText = categoryItem?.displayTitle ?: ""
        categoryItem?.let {
            if (it.displayNum > 0) {
                initText += "(${it.displayNum})"
            }
        }
        tagView.setContent(initText)
        setSelectedStated(isSelected)
        tagView.layoutParams = LinearLayout.LayoutParams(
                context.resources.getDimensionPixelSize(R.dimen.dp_104),
                context.resources.getDimensionPixelSize(R.dimen.dp_32))

        tagView.setOnClickListener {
            // Selection is toggled first, so the listener receives the state after the tap.
            tagView.isSelected = !tagView.isSelected
            if (tagView.isSelected) {
                tagView.isSelected = true
            } else {
                tagView.isSelected = false
            }
            orderClickListener?.onClick(data = categoryItem, isSelect = tagView.isSelected)
        }
    }

    /**
     * Stores the listener read by the tag's click handler. That handler is installed only by
     * setData, so taps before setData are not reported.
     */
    fun setOnClickListener(clickListener: OnOrderTagViewClickListener?) {
        orderClickListener = clickListener
    }

    /**
     * Sets the selection without notifying the listener, unlike a tap.
     */
    fun setSelectedStated(selected: Boolean) {
        tagView.isSelected = selected
        if (tagView.isSelected) {
            tagView.isSelected = true
        } else {
            tagView.isSelected = false
        }
    }
}
