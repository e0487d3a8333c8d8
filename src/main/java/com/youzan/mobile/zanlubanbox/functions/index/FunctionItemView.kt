/*
 * Renders one function entry as a plain row with its name and a divider, without a toggle. The row
 * layout is inflated at construction. bind fills in the name and, when isLast is true, removes the
 * divider so that it takes no space. Click handling is left to the caller.
 */
package com.youzan.mobile.zanlubanbox.functions.index

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.zanlubanbox.R

class FunctionItemView@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.zan_lubanbox_sdk_function_items_child, this)
    }

    fun bind(functionItemEntity: FunctionItemEntity, isLast: Boolean) {
        val functionNameView = getCachedView(R.id.tv_function_item_name) as TextView
        functionNameView.text = functionItemEntity.functionName

        val dividerView = getCachedView(R.id.divider_function_item) as View
        dividerView.visibility = if (isLast) View.GONE else View.VISIBLE
    }

    /**
     * Maps each view id to its child view. It is filled lazily by getCachedView and kept for as
     * long as this row exists.
     */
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
