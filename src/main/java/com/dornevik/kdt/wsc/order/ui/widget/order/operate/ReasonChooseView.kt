package com.dornevik.kdt.wsc.order.ui.widget.order.operate

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import com.dornevik.kdt.wsc.order.R

/**
 * Body of the order action sheets that ask for one choice out of a list (close reason, delivery
 * cancel reason, reject reason, tip): one radio row per item and, when [withButtons] is set, a
 * cancel and an ensure button under the list. Subclasses give the label of an item.
 */
abstract class ReasonChooseView<T> @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
        private val withButtons: Boolean = true
) : LinearLayout(context, attrs, defStyleAttr) {

    private val group = RadioGroup(context)
    private val items = ArrayList<T>()

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val scroll = ScrollView(context)
        scroll.addView(group, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(scroll, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        group.setOnCheckedChangeListener { _, checkedId ->
            if (!withButtons && checkedId >= 0 && checkedId < items.size) onItemChosen(items[checkedId])
        }
        if (withButtons) {
            val bar = LinearLayout(context)
            bar.orientation = HORIZONTAL
            bar.addView(button(R.string.cancel) { onCancel() }, LayoutParams(0, dp(44), 1f))
            bar.addView(button(R.string.wsc_order_ensure) { onEnsure(selected()) }, LayoutParams(0, dp(44), 1f))
            addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    protected abstract fun labelOf(item: T): String

    protected open fun onCancel() {}

    protected open fun onEnsure(selected: T?) {}

    /** Called on a tap when the view has no buttons. */
    protected open fun onItemChosen(item: T) {}

    protected fun setItems(list: List<T>?) {
        items.clear()
        group.removeAllViews()
        list?.let { items.addAll(it) }
        items.forEachIndexed { index, item ->
            val row = RadioButton(context)
            row.id = index
            row.text = labelOf(item)
            row.setTextColor(Color.parseColor("#323233"))
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            row.setPadding(dp(12), dp(12), dp(12), dp(12))
            group.addView(row, RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /** The item whose row is checked, or null when none is. */
    protected fun selected(): T? {
        val id = group.checkedRadioButtonId
        return if (id >= 0 && id < items.size) items[id] else null
    }

    private fun button(text: Int, click: () -> Unit): View {
        val tv = TextView(context)
        tv.setText(text)
        tv.gravity = Gravity.CENTER
        tv.setTextColor(Color.parseColor("#155BD4"))
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tv.setOnClickListener { click() }
        return tv
    }

    private fun dp(v: Int): Int = (v * resources.displayMetrics.density + 0.5f).toInt()
}
