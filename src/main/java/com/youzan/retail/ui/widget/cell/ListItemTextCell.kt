/*
 * Builds a list row of fixed height from XML. Each constructor marks the row clickable and calls
 * initView, which inflates a layout into this ConstraintLayout, reads the
 * yzwidget_ListItemTextCell attributes, finds the four child views and applies text, hint,
 * visibility, images and the enabled state. The child views live in lateinit fields and are
 * exposed read-only through the item* properties, so callers can change them after inflation.
 * setEnabled passes the enabled state on to the title, content and arrow and tints the arrow when
 * disabled, so it relies on initView having assigned those fields.
 */
package com.youzan.retail.ui.widget.cell

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.youzan.retail.ui.R

/**
 * List item with a title, a content text, an optional icon and an optional arrow, laid out in a ConstraintLayout.
 */
class ListItemTextCell : ConstraintLayout {

    private lateinit var titleView: TextView

    private lateinit var contentView: TextView

    private lateinit var arrowView: AppCompatImageView

    private lateinit var iconView: AppCompatImageView

    /**
     * These accessors return the same view instances found in initView, so changes made through
     * them show up in the row directly.
     */
    val itemArrow
        get() = arrowView

    val itemContent
        get() = contentView

    val itemIcon
        get() = iconView

    val itemTitle
        get() = titleView

    // the item always has a fixed height of 44dp
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The incoming heightMeasureSpec is thrown away, so any layout_height given in XML has no
        // effect, while the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.dp_44), View.MeasureSpec.EXACTLY))
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        titleView.isEnabled = enabled
        contentView.isEnabled = enabled
        arrowView.isEnabled = enabled
        // This reads back the value super just stored. A null tint lets the arrow drawable show
        // its own colours, and the disabled case tints it with the n5 colour list.
        if (isEnabled) {
            arrowView.supportImageTintList = null
        } else {
            arrowView.supportImageTintList = ContextCompat.getColorStateList(context,R.color.yzwidget_base_n5)
        }
    }

    /**
     * Only constructors that take an AttributeSet are declared, so the row is built from layout
     * XML.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet){
        isClickable = true
        initView(context, attributeSet, 0)
    }

    constructor(context: Context, attributeSet: AttributeSet, style: Int) :
        super(context, attributeSet, style){
        isClickable = true
        initView(context, attributeSet, style)
    }

    private fun initView(context: Context, set: AttributeSet?, style: Int) {
        setBackgroundResource(R.color.yzwidget_base_w)
        val view = View.inflate(context, R.layout.yzwidget_list_item_text_cell, this)
        // Every attribute is copied into a local before recycle(), because the TypedArray must not
        // be read once it has been returned.
        val typedArray: TypedArray = context.obtainStyledAttributes(set, R.styleable.yzwidget_ListItemTextCell)

        val title: CharSequence? = typedArray.getText(R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_text_title)
        // getResourceId returns 0 when the attribute is absent, and the check below uses that to
        // keep the layout's own title colour.
        val titleColor: Int = typedArray.getResourceId(R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_text_title_color, 0)
        val content: CharSequence? = typedArray.getText(R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_text_content)
        val hint: CharSequence? = typedArray.getText(R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_text_hint)
        val showArrow = typedArray.getBoolean(R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_show_arrow, false)
        val showIcon = typedArray.getBoolean(R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_show_icon, false)
        val iconDrawable: Drawable? = typedArray.getDrawable(R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_icon_res)
        val arrowDrawable: Drawable? = typedArray.getDrawable(R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_arrow_res)
        val enable = typedArray.getBoolean(R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_enable, true)
        typedArray.recycle()

        // These fields must be assigned before the isEnabled write at the end, because the
        // overridden setEnabled reads them.
        titleView = view.findViewById(R.id.item_title)
        contentView = view.findViewById(R.id.item_content)
        arrowView = view.findViewById(R.id.item_arrow)
        iconView = view.findViewById(R.id.item_icon)

        titleView.text = title
        if (titleColor != 0) {
            titleView.setTextColor(ContextCompat.getColor(context, titleColor))
        }
        contentView.text = content
        contentView.hint = hint
        arrowView.visibility = if (showArrow) View.VISIBLE else View.GONE
        // A null drawable means the attribute was not set, so the image from the inflated layout
        // stays in place; the icon below works the same way.
        arrowDrawable?.apply {
            arrowView.setImageDrawable(this)
        }
        iconView.visibility = if (showIcon) View.VISIBLE else View.GONE
        iconDrawable?.apply {
            iconView.setImageDrawable(iconDrawable)
        }
        // This goes through the overridden setEnabled, so the children and the arrow tint match
        // the XML value from the start.
        isEnabled = enable
    }
}
