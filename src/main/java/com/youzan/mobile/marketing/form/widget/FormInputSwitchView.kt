/*
 * Shows a title and a switch in one form row, and a click anywhere on the row flips the switch.
 * Flips made by the user or by a row click reach the registered listener, while setChecked changes
 * the state with a flag that holds the listener back. The initial state comes from the
 * mk_form_item_is_checked attribute and defaults to unchecked.
 */
package com.youzan.mobile.marketing.form.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.marketing.form.R
import com.youzan.mobile.marketing.form.listener.OnFormItemCheckedChangeListener
import com.youzan.mobile.marketing.form.utils.dp
import com.youzan.wantui.widget.SwitchButton

class FormInputSwitchView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseFormInputView(context, attrs, defStyleAttr) {

    private val switchButton: SwitchButton
    private val titleView: TextView

    private var checkedChangeListener: OnFormItemCheckedChangeListener? = null
    /**
     * Only setChecked sets this to false, and only while it assigns the switch, so the change
     * listener can tell code-driven changes from user ones.
     */
    private var notifyEnabled = true

    init {

        val array = context!!.obtainStyledAttributes(
                attrs, R.styleable.FormInputSwitchView, defStyleAttr, 0)
        val isChecked = array.getBoolean(R.styleable.FormInputSwitchView_mk_form_item_is_checked, false)

        titleView = TextView(context)
        // Zero width with weight 1 lets the title share out the space the fixed 42x26 dp switch
        // leaves.
        titleView.layoutParams = LinearLayout.LayoutParams(dp(0), LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
        addView(titleView)

        switchButton = SwitchButton(context)
        val layoutParams = LinearLayout.LayoutParams(dp(42), dp(26))
        // This runs before the listener below is attached, so the initial state never notifies.
        setChecked(isChecked)
        switchButton.layoutParams = layoutParams

        switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
            if (checkedChangeListener != null) {
                if (notifyEnabled) {
                    checkedChangeListener!!.onCheckedChanged(buttonView, isChecked)
                }
            }
        }

        addView(switchButton)

        // Row clicks go through toggle, which leaves notifyEnabled true, so they do reach the
        // listener.
        setOnClickListener { toggle() }

        array.recycle()
    }

    // Changes the state without notifying the listener
    fun setChecked(checked: Boolean) {
        if (switchButton.isChecked == checked) {
            return
        }
        notifyEnabled = false
        switchButton.isChecked = checked
        notifyEnabled = true
    }

    fun setCheckedChangeListener(listener: OnFormItemCheckedChangeListener) {
        this.checkedChangeListener = listener
    }

    override fun setItemClickable(clickable: Boolean) {
        super.setItemClickable(clickable)
        switchButton.isEnabled = clickable
    }

    private fun toggle() {
        switchButton.isChecked = !switchButton.isChecked
    }
}
