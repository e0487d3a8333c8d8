/*
 * A clickable row with a title, an optional description and a switch, set up from XML attributes.
 * Every constructor goes through initViews, which reads the attributes, looks up the child views
 * and applies the enabled state last, so the lateinit fields are filled before any setter runs.
 * The switch is exposed with a private setter, so callers can attach listeners to it or read its
 * state but cannot replace it.
 */
package com.youzan.wantui.widget.cell

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.wantui.R
import com.youzan.wantui.widget.SwitchButton

open class ListItemSwitchCell : RelativeLayout {

    private lateinit var itemTitle: TextView
    private lateinit var itemDescription: TextView
    lateinit var itemSwitch: SwitchButton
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

    fun getItemTitleView(): TextView {
        return itemTitle
    }

    fun getDescriptionView(): TextView {
        return itemDescription
    }

    /**
     * Null or empty text hides the description with GONE, so it takes up no layout space. The text
     * is assigned in either case.
     */
    fun setDescriptionText(text: String?) {
        if (TextUtils.isEmpty(text)) {
            itemDescription.visibility = View.GONE
        } else {
            itemDescription.visibility = View.VISIBLE
        }
        itemDescription.text = text
    }

    /**
     * Forwards the state to the title and the switch so that both follow the row.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        itemTitle.isEnabled = enabled
        itemSwitch.isEnabled = enabled
    }

    fun setTitleText(title: String) {
        itemTitle.text = title
    }

    private fun initViews(context: Context, attrs: AttributeSet?, defStyle: Int = 0) {
        val layoutView = View.inflate(context, R.layout.yzwidget_list_item_switch, this)
        val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.yzwidget_ListItemSwitch
        )
        // getText keeps any styled spans in the title, while getString gives the description as
        // plain text.
        val itemTitleText = typedArray.getText(
                R.styleable.yzwidget_ListItemSwitch_yzwidget_list_item_text_title
        )
        val description = typedArray.getString(
                R.styleable.yzwidget_ListItemSwitch_yzwidget_list_item_text_description
        )
        val checked = typedArray.getBoolean(
                R.styleable.yzwidget_ListItemSwitch_yzwidget_list_item_checked, false
        )
        val enable = typedArray.getBoolean(
                R.styleable.yzwidget_ListItemSwitch_yzwidget_list_item_enable, true
        )
        // Every attribute is copied to a local first, because the array must not be read after it
        // is recycled.
        typedArray.recycle()

        itemTitle = layoutView.findViewById(R.id.item_title)
        itemSwitch = layoutView.findViewById(R.id.item_switch)
        itemDescription = layoutView.findViewById(R.id.item_description)

        itemTitle.text = itemTitleText
        itemSwitch.isChecked = checked
        // This must follow the findViewById calls, since the overridden setEnabled touches
        // itemTitle and itemSwitch.
        isEnabled = enable
        setDescriptionText(description)
    }

}
