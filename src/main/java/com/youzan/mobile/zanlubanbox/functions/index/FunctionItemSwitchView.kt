/*
 * Renders one function entry as a row with its name, a toggle and a divider below it. The
 * constructor inflates the row layout into this view, so bind can then find its children through
 * the cache. bind reads the toggle's initial state from the switch that is stored under the
 * function's name.
 */
package com.youzan.mobile.zanlubanbox.functions.index

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.zanlubanbox.R
import com.youzan.mobile.zanlubanbox.util.LubanBoxSwitchUtils
import com.youzan.wantui.widget.SwitchButton

class FunctionItemSwitchView@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    init {
        View.inflate(context, R.layout.zan_lubanbox_sdk_function_items_switch_child, this)
    }

    fun bind(functionItemEntity: FunctionItemEntity, isLast: Boolean) {
        val functionNameView = getCachedView(R.id.tv_function_item_name) as TextView
        functionNameView.text = functionItemEntity.functionName

        val switchButton = getCachedView(R.id.switch_function) as SwitchButton
        // The caller attaches its change listener only after bind, so setting the initial state
        // here is not reported back or saved again.
        switchButton.isChecked = LubanBoxSwitchUtils.getSwitch(functionItemEntity.functionName)

        val dividerView = getCachedView(R.id.divider_function_item) as View
        // The last row of a group hides its divider, so no line is drawn under the group's final
        // entry.
        dividerView.visibility = if (isLast) View.GONE else View.VISIBLE
    }

    private val viewCache:HashMap<Int, View> = HashMap()

    // Looks up a child view once and reuses it afterwards
    fun getCachedView(id: Int): View?{
        val view = viewCache[id]
        if (view == null){
            viewCache[id] = findViewById(id)
        }
        return viewCache[id]
    }

}
