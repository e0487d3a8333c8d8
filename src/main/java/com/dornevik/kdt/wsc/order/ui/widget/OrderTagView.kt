/*
 * Inflates a layout holding a TagView and shows a category's title, with its count appended in
 * parentheses when the count is above zero. setData sets the tag's selected state and installs a
 * click handler that toggles that state and reports the item and its new state to the listener
 * stored by setOnClickListener. The handler reads the listener field at click time, so the
 * listener may be set before or after setData.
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

/**
 * Selectable tag showing a category's title and count
 */
class OrderTagView : LinearLayout {
    /**
     * Assigned in initView, which every constructor reaches through the three-argument one, so it
     * is ready before setData can run.
     */
    private lateinit var tagView: TagView

    private var orderClickListener : OnOrderTagViewClickListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Attaching to this layout makes the inflated views its children, which is why
        // findViewById on this view finds the tag.
        LayoutInflater.from(context).inflate(R.layout.wsc_order_tag_view, this, true)

        tagView = findViewById(R.id.tag_selected)
    }

    fun setData(categoryItem: CategoryItem?, isSelected: Boolean) {
        // For example, title "A" with displayNum 3 gives "A(3)"; a count of 0 or null gives just
        // "A", and a null item gives an empty string.
        tagView.setContent((categoryItem?.displayTitle ?: "").toString() + if (categoryItem?.displayNum?:0 > 0) "(" + categoryItem?.displayNum + ")" else "")
        tagView.isSelected = isSelected
        if (tagView.isSelected) {
            tagView.isSelected = true
        } else {
            tagView.isSelected = false
        }
        // Each call replaces the previous handler, so clicks report the item from the latest
        // setData call.
        tagView.setOnClickListener {
            tagView.isSelected = !tagView.isSelected
            if (tagView.isSelected) {
                tagView.isSelected = true
            } else {
                tagView.isSelected = false
            }
            // The reported state is the one after the toggle, so false means the user has just
            // deselected this tag.
            orderClickListener?.onClick(categoryItem, tagView.isSelected)
        }
    }

    /**
     * Overload taking the custom listener type; it only stores the listener for the tag's click
     * handler and does not set this layout's own View click listener.
     */
    fun setOnClickListener(clickListener : OnOrderTagViewClickListener?) {
        this.orderClickListener = clickListener
    }

}
