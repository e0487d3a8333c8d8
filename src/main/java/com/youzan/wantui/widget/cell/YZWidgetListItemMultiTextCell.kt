/*
 * A clickable list-row cell built on ConstraintLayout that inflates a fixed layout with a title,
 * description, detail text, trailing arrow and leading icon. Both constructors run initViews,
 * which reads the XML attributes, binds the child views and applies the text, line limits,
 * gravity, visibility and enabled state. Public setters then change single children afterwards.
 * The enabled state is pushed down to the text views and the arrow, and the arrow gets a grey tint
 * while disabled.
 */
package com.youzan.wantui.widget.cell

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.widget.ImageViewCompat
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.youzan.wantui.R

open class YZWidgetListItemMultiTextCell : ConstraintLayout {

    /**
     * These child views are bound in initViews from the inflated layout; reading them before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var itemTitle: TextView
        private set
    lateinit var itemDescription: TextView
        private set
    lateinit var itemArrow: AppCompatImageView
        private set
    lateinit var itemIcon: AppCompatImageView
        private set
    lateinit var itemDetail: TextView
        private set

    /**
     * Only the XML-inflation constructors exist, so the cell is meant to be declared in a layout
     * file; both mark it clickable before binding the children.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isClickable = true
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        isClickable = true
        initViews(context, attrs, defStyleAttr)
    }

    fun setArrowVisibility(visibility: Int) {
        itemArrow.visibility = visibility
    }

    fun setDescription(description: String) {
        itemDescription.text = description
    }

    fun setDetail(detail: String) {
        itemDetail.text = detail
    }

    /**
     * The title, description, arrow and detail follow the cell's state, but the icon does not; a
     * disabled arrow is tinted with yzwidget_base_n5, and an enabled one has its tint cleared.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        itemTitle.isEnabled = enabled
        itemDescription.isEnabled = enabled
        itemArrow.isEnabled = enabled
        itemDetail.isEnabled = enabled

        if (isEnabled) {
            ImageViewCompat.setImageTintList(itemArrow, null)
        } else {
            ImageViewCompat.setImageTintList(itemArrow, ContextCompat
                    .getColorStateList(context, R.color.yzwidget_base_n5))
        }
    }

    /**
     * This sets the drawable as the icon's background, unlike the XML icon_res attribute, which
     * sets the image.
     */
    fun setIcon(drawable: Drawable) {
        itemIcon.setBackgroundDrawable(drawable)
    }

    fun setTitle(title: String) {
        itemTitle.text = title
    }

    /**
     * View.inflate with this cell as the root attaches the layout and returns the cell itself, so
     * parent is the cell.
     */
    private fun initViews(context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0) {
        val parent = View.inflate(context, R.layout.yzwidget_list_item_multi_text_cell, this)
        val array: TypedArray
                = context.obtainStyledAttributes(set, R.styleable.YZWidgetListItemMultiTextCell)
        val title = array.getText(R
                .styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_text_title)
        val description = array.getText(R
                .styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_text_description)
        // The defaults are a one-line description capped at 6 ems, right-aligned detail text, a
        // hidden arrow and icon, and an enabled cell.
        val descriptionMaxLine = array.getInt(R
                .styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_text_description_max_line, 1)
        val descriptionMaxEms = array.getInt(R
                .styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_text_description_max_ems, 6)
        val detail = array.getText(R.styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_text_detail)
        val showArrow = array.getBoolean(R
                .styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_show_arrow, false)
        val showIcon = array.getBoolean(R
                .styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_show_icon, false)
        val iconDrawable = array.getDrawable(R
                .styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_icon_res)
        val itemEnabled = array.getBoolean(R
                .styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_enable, true)
        val detailGravity = array.getInt(R
                .styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_text_detail_gravity,
                Gravity.RIGHT)
        // All values are copied into locals first, so the TypedArray can be recycled before any
        // view is touched.
        array.recycle()

        itemTitle = parent.findViewById<View>(R.id.item_title) as TextView
        itemDescription = parent.findViewById<View>(R.id.item_description) as TextView
        itemArrow = parent.findViewById<View>(R.id.item_arrow) as AppCompatImageView
        itemIcon = parent.findViewById<View>(R.id.item_icon) as AppCompatImageView
        itemDetail = parent.findViewById<View>(R.id.item_detail) as TextView

        itemTitle.text = title
        itemDetail.text = detail
        itemDetail.gravity = detailGravity
        itemDescription.text = description
        itemDescription.maxLines = descriptionMaxLine
        // maxLines alone does not undo single-line mode. For example, max_line 3 turns it off so
        // the text can wrap to three lines, while 1 or less leaves the layout's setting as it is.
        if (descriptionMaxLine > 1) {
            itemDescription.isSingleLine = false
        }
        itemDescription.maxEms = descriptionMaxEms
        // GONE rather than INVISIBLE, so a hidden arrow or icon takes no space in the constraint
        // layout.
        itemArrow.visibility = if (showArrow) View.VISIBLE else View.GONE
        itemIcon.visibility = if (showIcon) View.VISIBLE else View.GONE
        // Without an icon_res attribute, the icon keeps whatever image the layout file gives it.
        if (iconDrawable != null) {
            itemIcon.setImageDrawable(iconDrawable)
        }

        minHeight = resources.getDimensionPixelSize(R.dimen.dp_72)
        // This is set last, once every child is bound, because the overridden setEnabled touches
        // all the lateinit views.
        isEnabled = itemEnabled
    }
}
