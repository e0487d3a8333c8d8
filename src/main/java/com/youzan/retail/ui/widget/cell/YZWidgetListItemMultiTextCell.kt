/*
 * Builds a list row whose content is a YZWidgetExpandTextView that can span several lines and can
 * be made expandable. The constructors make the row clickable and call initView. initView inflates
 * the layout, reads the YZWidgetListItemMultiTextCell attributes, finds the four child views and
 * applies the title, content, hint, visibility and icon. The row has a 72dp minimum height rather
 * than a forced height, and it has no enabled-state handling, title colour or arrow image
 * attribute.
 */
package com.youzan.retail.ui.widget.cell

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.youzan.retail.ui.R
import com.youzan.retail.ui.widget.YZWidgetExpandTextView

class YZWidgetListItemMultiTextCell: ConstraintLayout {

    private lateinit var titleView: TextView

    private lateinit var contentView: YZWidgetExpandTextView

    private lateinit var arrowView: AppCompatImageView

    private lateinit var iconView: AppCompatImageView

    val itemArrow
        get() = arrowView

    /**
     * The content view is exposed with the declared type TextView, so callers see only TextView
     * members and not the expand-specific setters used in initView.
     */
    val itemContent: TextView
        get() = contentView

    val itemIcon
        get() = iconView

    val itemTitle
        get() = titleView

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
        val view = View.inflate(context, R.layout.yzwidget_list_item_multi_text_cell, this)
        val typedArray: TypedArray = context.obtainStyledAttributes(set, R.styleable.YZWidgetListItemMultiTextCell)

        val title: CharSequence? = typedArray.getText(R.styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_text_title)
        var content: CharSequence? = typedArray.getText(R.styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_text_content)
        // The default is 1 line, and only positive values reach setMaxlinesCount, so 0 or a
        // negative number leaves the view's own limit.
        val maxline: Int = typedArray.getInt(R.styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_content_maxlines, 1)
        val hint: CharSequence? = typedArray.getText(R.styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_text_hint)
        val showArrow = typedArray.getBoolean(R.styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_show_arrow, false)
        val showIcon = typedArray.getBoolean(R.styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_show_icon, false)
        val iconDrawable: Drawable? = typedArray.getDrawable(R.styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_icon_res)
        // The default is false, so expanding stays off unless the XML turns it on.
        val expandable: Boolean = typedArray.getBoolean(R.styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_expandable, false)
        typedArray.recycle()

        titleView = view.findViewById(R.id.item_title)
        contentView = view.findViewById(R.id.item_content)
        arrowView = view.findViewById(R.id.item_arrow)
        iconView = view.findViewById(R.id.item_icon)

        titleView.text = title
        if (maxline > 0) {
            contentView.setMaxlinesCount(maxline)
        }
        contentView.setExpandable(expandable)
        // Null or empty content skips setTextContent and leaves whatever the inflated layout
        // holds. For example, "" becomes null at the inner check, so nothing is set.
        if (content != null) {
            content = if (TextUtils.isEmpty(content)) {
                null
            } else {
                content
            }
            if (content != null) {
                contentView.setTextContent(content)
            }
        }
        // The hint is applied even when no content was set, so an empty row can still show it.
        contentView.hint = hint
        arrowView.visibility = if (showArrow) View.VISIBLE else View.GONE
        iconView.visibility = if (showIcon) View.VISIBLE else View.GONE
        // A null icon drawable keeps the layout's image. There is no arrow drawable attribute
        // here, so in initView the arrow's image comes only from the layout.
        iconDrawable?.apply {
            iconView.setImageDrawable(iconDrawable)
        }
        // A minimum height, rather than an exact one, lets the row grow past 72dp when the content
        // wraps or expands.
        setMinHeight(resources.getDimensionPixelSize(R.dimen.dp_72))
    }
}
