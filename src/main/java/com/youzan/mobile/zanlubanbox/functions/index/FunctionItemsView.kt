/*
 * Builds the rows for one function group inside an inflated container and sends their events to a
 * listener. populate clears the container, then picks a toggle row or a plain row for each item,
 * binds it, and wires the toggle change or the row click to functionItemClickListener, passing
 * both the group and the item. A toggle change is also saved to the switch stored under the item's
 * name, before the listener is told.
 */
package com.youzan.mobile.zanlubanbox.functions.index

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.youzan.mobile.zanlubanbox.R
import com.youzan.mobile.zanlubanbox.interfaces.OnFunctionItemClickListener
import com.youzan.mobile.zanlubanbox.util.LubanBoxSwitchUtils
import com.youzan.wantui.widget.SwitchButton

open class FunctionItemsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * This is read only when a row is clicked or toggled, not during populate. Setting it after
     * populate therefore still reaches rows that were already built.
     */
    var functionItemClickListener: OnFunctionItemClickListener? = null

    init {
        View.inflate(context, R.layout.zan_lubanbox_sdk_function_items_container, this)
    }

    fun populate(context: Context, functionGroupEntity: FunctionGroupEntity, functionGroupItems: MutableList<FunctionItemEntity>) {
        val container = getCachedView(R.id.container) as LinearLayout
        // Clearing first means populate can be called again on the same view without stacking rows
        // from earlier calls.
        container.removeAllViews()
        functionGroupItems.forEachIndexed { index, functionItemEntity ->
            // Items whose id mentions "Switch" are shown with a toggle
            val itemView: LinearLayout = if (functionItemEntity.functionId?.contains("Switch") == true){
                FunctionItemSwitchView(context)
            }else {
                FunctionItemView(context)
            }
            if (itemView is FunctionItemSwitchView){
                // With three items, only index 2 equals size - 1, so only the third row hides its
                // divider.
                itemView.bind(functionItemEntity, index == functionGroupItems.size - 1)
                itemView.findViewById<SwitchButton>(R.id.switch_function)
                        .setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener{
                            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                                // The new state is saved before the listener is called, so a
                                // listener that reads the stored switch already sees the new
                                // value.
                                LubanBoxSwitchUtils.setSwitch(functionItemEntity.functionName, isChecked)
                                functionItemClickListener?.onFunctionSwitchChange(functionGroupEntity, functionItemEntity, isChecked)
                            }
                        })
            }else if (itemView is FunctionItemView){
                itemView.bind(functionItemEntity, index == functionGroupItems.size - 1)
                // Only plain rows respond to clicks; toggle rows report through their switch
                // instead.
                itemView.setOnClickListener { functionItemClickListener?.onFunctionItemClick(functionGroupEntity, functionItemEntity) }
            }

            container.addView(itemView)
        }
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
