/*
 * A clickable list row with a title, a detail text, an optional leading icon and an optional
 * trailing arrow, all set up from XML. initViews reads every attribute into locals and recycles
 * the array. It then looks up the child views and applies text, colors, line limits, visibility
 * and alignment, and it sets the enabled state last. The title color is kept as a resource id so
 * that setEnabled can restore it after the disabled state has greyed the title.
 */
package com.youzan.wantui.widget.cell

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.widget.ImageViewCompat
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.youzan.wantui.R

open class ListItemTextCell : FrameLayout {

    lateinit var itemTitle: TextView
        private set
    lateinit var itemDetail: TextView
        private set
    /**
     * These hold color resource ids, not color values. Each falls back to a base palette resource
     * when its attribute is absent.
     */
    private var itemTitleColor = 0
    private var itemDetailColor = 0

    lateinit var itemArrow: AppCompatImageView
        private set
    lateinit var itemIcon: AppCompatImageView
        private set

    constructor(context: Context) : super(context) {
        isClickable = true
        initViews(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isClickable = true
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        isClickable = true
        initViews(context, attrs, defStyleAttr)
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    fun setArrowVisibility(visibility: Int) {
        itemArrow.visibility = visibility
    }

    fun setDetailText(detail: String) {
        itemDetail.text = detail
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        itemTitle.isEnabled = enabled
        itemDetail.isEnabled = enabled
        itemArrow.isEnabled = enabled
        // For example, setEnabled(false) tints the arrow and the title with base_n5. A later
        // setEnabled(true) clears the tint and restores the title to itemTitleColor, which is
        // base_n8 by default. Only the detail's enabled flag changes here, not its color.
        if (isEnabled) {
            ImageViewCompat.setImageTintList(itemArrow, null)
            itemTitle.setTextColor(ContextCompat.getColor(context, itemTitleColor))
        } else {
            ImageViewCompat.setImageTintList(itemArrow, ContextCompat.getColorStateList(context, R.color.yzwidget_base_n5))
            itemTitle.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n5))
        }
    }

    fun setIcon(drawable: Drawable) {
        // This sets the background, while initViews sets an XML icon as the image, so an image
        // from XML still draws on top of it.
        itemIcon.setBackgroundDrawable(drawable)
    }

    fun setTitleText(title: String) {
        itemTitle.text = title
    }

    private fun initViews(context: Context, attrs: AttributeSet?, defStyle: Int = 0) {
        val layoutView = View.inflate(context, R.layout.yzwidget_list_item_text_cell, this)
        val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.yzwidget_ListItemTextCell
        )
        val itemTitleText = typedArray.getText(
                R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_text_title
        )
        // getResourceId returns the given default when the attribute is not set, so these ids are
        // normally non-zero.
        itemTitleColor = typedArray.getResourceId(R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_text_title_color, R.color.yzwidget_base_n8)
        itemDetailColor = typedArray.getResourceId(R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_text_detail_color, R.color.yzwidget_base_n6)
        val itemDetailText = typedArray.getText(
                R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_text_detail
        )
        val isArrowVisible = typedArray.getBoolean(R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_show_arrow, false)
        val isIconVisible = typedArray.getBoolean(R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_show_icon, false)
        val iconDrawable = typedArray.getDrawable(R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_icon_res)
        val arrowDrawable = typedArray.getDrawable(R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_arrow_res)
        val enable = typedArray.getBoolean(
                R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_enable, true
        )
        // The default of 3 is passed straight to textAlignment on API 17 and above.
        val contentAlign = typedArray.getInt(
                R.styleable.yzwidget_ListItemTextCell_yzwidget_list_content_text_align, 3
        )
        val titleMaxLine = typedArray.getInt(R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_text_title_maxLine, 1)
        val detailMaxLine = typedArray.getInt(R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_text_detail_maxLine, 1)
        // Gravity.RIGHT is the default and also the value that decides below whether textAlignment
        // is overridden.
        val detailGravity = typedArray.getInt(R.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_text_detail_gravity, Gravity.RIGHT)

        typedArray.recycle()

        itemTitle = layoutView.findViewById(R.id.item_title)
        itemDetail = layoutView.findViewById(R.id.item_detail)
        itemDetail.gravity = detailGravity
        itemArrow = layoutView.findViewById(R.id.item_arrow)
        itemIcon = layoutView.findViewById(R.id.item_icon)

        itemTitle.maxLines = titleMaxLine
        itemDetail.maxLines = detailMaxLine

        itemTitle.text = itemTitleText
        // The zero check skips the color lookup when no resource id was resolved.
        if (itemTitleColor != 0) itemTitle.setTextColor(ContextCompat.getColor(context, itemTitleColor))
        if (itemDetailColor != 0) itemDetail.setTextColor(ContextCompat.getColor(context, itemDetailColor))
        itemDetail.text = itemDetailText
        itemArrow.visibility = if (isArrowVisible) View.VISIBLE else View.GONE
        // A null drawable leaves the image that the layout file gives the arrow, and the icon
        // below works the same way.
        if (arrowDrawable != null) {
            itemArrow.setImageDrawable(arrowDrawable)
        }
        itemIcon.visibility = if (isIconVisible) View.VISIBLE else View.GONE
        if (iconDrawable != null) {
            itemIcon.setImageDrawable(iconDrawable)
        }
        // textAlignment exists only from API 17, so older devices use only the detail gravity set
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            itemDetail.textAlignment = contentAlign
            // A non-default detail gravity takes precedence over the configured alignment
            if (detailGravity != Gravity.RIGHT) {
                itemDetail.textAlignment = View.TEXT_ALIGNMENT_GRAVITY
            }
        }
        // This runs last because the overridden setEnabled reads the views and itemTitleColor
        // assigned above. Calling it earlier would throw on an uninitialized lateinit field.
        isEnabled = enable
    }

}
