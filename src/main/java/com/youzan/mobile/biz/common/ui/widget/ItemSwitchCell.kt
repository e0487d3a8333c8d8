/*
 * Builds a row that holds a title TextView and a SwitchButton, both inflated from
 * item_sdk_list_item_switch and set from yzwidget_ListItemSwitch XML attributes. Each constructor
 * marks the row clickable and then calls initView, which inflates the layout, reads the title,
 * checked and enable values, and applies them. setEnabled passes the enabled state on to both
 * children.
 */
package com.youzan.mobile.biz.common.ui.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.youzan.mobile.biz.R
import com.youzan.wantui.widget.SwitchButton

class ItemSwitchCell : ConstraintLayout {

    lateinit var itemTitle: TextView
        private set

    lateinit var itemSwitch: SwitchButton
        private set

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isClickable = true
        initView(context, attrs, 0)
    }

    /**
     * Height is forced to exactly dp_44 whatever the parent asks, and width follows the parent's
     * spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(
                        resources.getDimensionPixelSize(R.dimen.dp_44),
                        View.MeasureSpec.EXACTLY
                )
        )
    }

    /**
     * Both lateinit children must already be assigned by initView, because reading an unassigned
     * lateinit throws.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        itemTitle.isEnabled = enabled
        itemSwitch.isEnabled = enabled
    }


    private fun initView(context: Context, attr: AttributeSet?, defStyleAttr: Int) {
        // init background
        setBackgroundResource(R.color.yzwidget_base_w)
        // inflate layout
        val view = inflate(context, R.layout.item_sdk_list_item_switch, this)
        // When an attribute is absent, the row gets no title, stays unchecked and is enabled. The
        // values are copied out before the array is recycled.
        val attributes = context.obtainStyledAttributes(attr, R.styleable.yzwidget_ListItemSwitch)
        val title = attributes.getText(R.styleable.yzwidget_ListItemSwitch_yzwidget_list_item_text_title)
        val checked = attributes.getBoolean(R.styleable.yzwidget_ListItemSwitch_yzwidget_list_item_checked, false)
        val enable = attributes.getBoolean(R.styleable.yzwidget_ListItemSwitch_yzwidget_list_item_enable, true)
        attributes.recycle()
        itemTitle = view.findViewById(R.id.item_title)
        itemSwitch = view.findViewById(R.id.item_sdk_switch)

        // This runs after both children are assigned because the override writes to them. It
        // enables or disables the title and the switch, and the assignment below repeats this for
        // the switch.
        isEnabled = enable
        itemTitle.text = title
        itemSwitch.isChecked = checked
        itemSwitch.isEnabled = isEnabled
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        isClickable = true
        initView(context, attrs, defStyleAttr)
    }
}
