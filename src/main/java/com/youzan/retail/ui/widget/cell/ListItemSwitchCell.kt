/*
 * Fixed-height, clickable row with a title and a switch, initialized from XML attributes for title
 * text, checked state, and item and switch enablement. The setEnabled override keeps both child
 * views' enabled state in step with the row's.
 */
package com.youzan.retail.ui.widget.cell

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.SwitchCompat
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.youzan.retail.ui.R

class ListItemSwitchCell : ConstraintLayout {

    lateinit var itemTitle: TextView
        private set
    lateinit var itemSwitch: SwitchCompat
        private set

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isClickable = true
        initView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        isClickable = true
        initView(context, attrs, defStyleAttr)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.dp_44), View.MeasureSpec.EXACTLY))
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // This touches lateinit views, so calling it before initView assigns them would throw
        // UninitializedPropertyAccessException.
        itemTitle.isEnabled = enabled
        itemSwitch.isEnabled = enabled
    }

    private fun initView(context: Context, attrs: AttributeSet, defStyleAttr: Int) {
        setBackgroundResource(R.color.yzwidget_base_w)
        val view = View.inflate(context, R.layout.yzwidget_list_item_switch, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_ListItemSwitch)

        val title = typedArray.getText(R.styleable.yzwidget_ListItemSwitch_yzwidget_list_item_switch_title)
        val isChecked = typedArray.getBoolean(R.styleable.yzwidget_ListItemSwitch_yzwidget_list_item_switch_checked, false)
        val isSwitchEnable = typedArray.getBoolean(R.styleable.yzwidget_ListItemSwitch_yzwidget_list_item_switch_enable, true)
        val isItemEnable = typedArray.getBoolean(R.styleable.yzwidget_ListItemSwitch_yzwidget_list_item_enable, true)

        typedArray.recycle()

        itemTitle = view.findViewById(R.id.item_title)
        itemSwitch = view.findViewById(R.id.item_switch)

        // Must follow the findViewById assignments because it goes through the setEnabled override
        // above.
        isEnabled = isItemEnable
        itemTitle.text = title
        itemSwitch.isChecked = isChecked
        // Overrides the value setEnabled just gave the switch: with the item enabled but
        // switch_enable false, the title stays enabled and the switch is disabled. A later
        // setEnabled call sets the switch to the passed value alone.
        itemSwitch.isEnabled = isEnabled && isSwitchEnable
    }

}
