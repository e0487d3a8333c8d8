/*
 * Shows order-state tags in two flow containers, one for the chosen states and one for the states
 * still available, and lets the user move tags between them. setData copies three lists and
 * rebuilds every tag view. Each rebuild first reorders both lists to follow allData, matching
 * items by paramsValue. Tapping a tag moves its item to the other list and rebuilds again. The
 * finish button hands both lists to saveListener, and a tap on the shadow is reported on its own.
 */
package com.dornevik.kdt.wsc.order.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.remote.response.CategoryItem
import com.dornevik.kdt.wsc.order.remote.response.TradeStateItem
import com.dornevik.kdt.wsc.order.ui.widget.callback.OnOrderStateSaveListener
import com.dornevik.kdt.wsc.order.ui.widget.callback.OnOrderTagViewClickListener
import com.dornevik.kdt.wsc.order.utils.OrderEntityConvert
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import kotlinx.android.synthetic.main.wsc_order_select_order_state_view.view.*

class SelectOrderStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    // Chosen states. onSave receives this same list object, so later taps change what the listener
    // holds.
    private var selectedData = mutableListOf<TradeStateItem>()
    private var canSelectData = mutableListOf<TradeStateItem>()
    // Sets the display order. An item with no paramsValue match here is dropped from both lists at
    // the next rebuild.
    private val allData = mutableListOf<TradeStateItem>()
    var saveListener: OnOrderStateSaveListener? = null

    init {
        initView(context)
    }

    // Inflates with attach set to true so the synthetic ids resolve on this view. This must run
    // before refreshTotalView touches flow_selected.
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.wsc_order_select_order_state_view, this, true)
        flow_selected.run {
            setHorizontalSpacing(context.resources.getDimensionPixelSize(R.dimen.dp_24))
            setVerticalSpacing(context.resources.getDimensionPixelSize(R.dimen.dp_8))
        }
        flow_can_select.run {
            setHorizontalSpacing(context.resources.getDimensionPixelSize(R.dimen.dp_24))
            setVerticalSpacing(context.resources.getDimensionPixelSize(R.dimen.dp_8))
        }
        tv_finish.setOnClickListener {
            saveListener?.onSave(selectedData, canSelectData)
        }
        shadow_layout.setOnClickListener {
            saveListener?.onClickShadow()
        }
    }

    // Matches by paramsValue rather than by identity, so converted copies of an item still count
    // as equal.
    private fun checkInSelected(data: TradeStateItem, selected: List<TradeStateItem>): Boolean {
        selected.forEach {
            if (it.paramsValue == data.paramsValue) {
                return true
            }
        }
        return false
    }

    private fun checkInCanSelect(data: TradeStateItem, canSelect: List<TradeStateItem>): Boolean {
        canSelect.forEach {
            if (it.paramsValue == data.paramsValue) {
                return true
            }
        }
        return false
    }


    // Copies the contents into the view's own lists, so later edits to the caller's lists have no
    // effect here.
    fun setData(selected: List<TradeStateItem>, canSelect: List<TradeStateItem>, allItems: List<TradeStateItem>) {
        selectedData.clear()
        canSelectData.clear()
        allData.clear()

        selectedData.addAll(selected)
        canSelectData.addAll(canSelect)
        allData.addAll(allItems)
        refreshTotalView()
    }

    /**
     * 刷新整体状态
     */
    private fun refreshTotalView() {
        // Every rebuild creates new tag views, so the old ones are cleared first to avoid
        // duplicates.
        flow_selected.removeAllViews()
        flow_can_select.removeAllViews()
        // Sorting before the views are built keeps each captured index in step with the list
        // order.
        sortViewData()
        // Each click handler captures its index. The index stays valid only because every click
        // ends in a full rebuild.
        for (index in 0 until selectedData.size) {
            val tagView = OrderStateTagView(context).apply {
                val orderStateTag = selectedData[index]
                this.setData(OrderEntityConvert.tradeStateItem2CategoryItem(orderStateTag), true)
                setOnClickListener(object : OnOrderTagViewClickListener {
                    override fun onClick(data: CategoryItem?, isSelect: Boolean) {
                        data?.run {
                            // At least one state must stay chosen. The tag is marked selected
                            // again, undoing the toggle the user just made.
                            if (selectedData.size <= 1) {
                                OrderToastUtils.show(this@SelectOrderStateView.context, this@SelectOrderStateView.context.getString(R.string.wsc_order_at_least_keep_one_order_state))
                                this@apply.setSelectedStated(true)
                                return
                            }
                            selectedData.removeAt(index)

                            // The item goes onto the end of the list, and sortViewData then moves
                            // it back to its allData position.
                            canSelectData.add(OrderEntityConvert.categoryItem2TradeStateItem(this))
                            refreshTotalView()
                        }
                    }
                })
            }
            flow_selected.addView(tagView)
        }
        for (index in 0 until canSelectData.size) {
            val tagView = OrderStateTagView(context).apply {
                this.setData(OrderEntityConvert.tradeStateItem2CategoryItem(canSelectData[index]), false)
                setOnClickListener(object : OnOrderTagViewClickListener {
                    override fun onClick(data: CategoryItem?, isSelect: Boolean) {
                        data?.run {

                            // Unlike the chosen side, this side has no minimum, so it may end up
                            // empty.
                            canSelectData.removeAt(index)
                            selectedData.add(OrderEntityConvert.categoryItem2TradeStateItem(this))
                            refreshTotalView()
                        }
                    }
                })
            }
            flow_can_select.addView(tagView)
        }
    }


    private fun sortViewData() {
        val selectedList = mutableListOf<TradeStateItem>()
        val canSelectList = mutableListOf<TradeStateItem>()
        // With allData [A,B,C], selected [C,A] and canSelect [B], the result is selected [A,C] and
        // canSelect [B]. An item found in both lists lands only in selected.
        allData.forEachIndexed { index, _ ->
            if (checkInSelected(allData[index], selectedData)) {
                selectedList.add(allData[index])
            } else if (checkInCanSelect(allData[index], canSelectData)) {
                canSelectList.add(allData[index])
            }
        }


        // The lists are refilled in place, so any reference already held, such as one passed to
        // onSave, sees the new order.
        selectedData.clear()
        selectedData.addAll(selectedList)
        canSelectData.clear()
        canSelectData.addAll(canSelectList)

    }


}
