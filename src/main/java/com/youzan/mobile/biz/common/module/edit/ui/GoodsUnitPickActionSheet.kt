/*
 * Shows a bottom action sheet for choosing several sales units from a list. setUnits fills one
 * shared units list that the adapter displays. Tapping a row flips that DTO's isChecked flag in
 * place and redraws the list. The finish button hands the whole list back to the listener and
 * dismisses the sheet.
 */
package com.youzan.mobile.biz.common.module.edit.ui

import android.content.Context
import android.support.v4.app.Fragment
import android.view.View
import android.widget.LinearLayout

import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.util.setViewVisible
import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.wantui.widget.CheckBoxView
import com.youzan.wantui.widget.CommonActionSheet
import kotlinx.android.synthetic.main.item_sdk_modal_sheet_goods_multi_unit.view.*

class GoodsUnitPickActionSheet(private val context: Context?) {

    companion object {
        fun createInstance(context: Context?) = GoodsUnitPickActionSheet(context)
    }

    // The single list shared by the adapter, toggleUnit and the finish callback. setUnits refills
    // it in place rather than replacing it.
    private var units = ArrayList<UnitSettingsRequestDTO>()

    private val lazyCommonActionSheet by lazy {
        CommonActionSheet.newInstance()
                .showTitleBar(false)
                .setTitleDividerVisible(false)
    }

    // Built lazily over the units list. Row clicks toggle by adapter position.
    private val lazyUnitAdapter by lazy {
        object : QuickAdapter<UnitSettingsRequestDTO>(R.layout.item_sdk_view_unit_pick_item, units) {
            override fun convert(holder: AutoViewHolder?, position: Int, dto: UnitSettingsRequestDTO?) {
                holder?.getTextView(R.id.tv_goods_unit_name)?.text = dto?.name
                holder?.getView<LinearLayout>(R.id.container_unit_pick_item)?.setOnClickListener {
                    toggleUnit(position)
                }
                // The checkbox is made non-clickable so taps reach the row container, which does
                // the toggling.
                holder?.getView<CheckBoxView>(R.id.cb_goods_unit_pick)?.apply {
                    this.isClickable = false
                }
                holder?.getView<CheckBoxView>(R.id.cb_goods_unit_pick)?.apply {
                    // A null dto or a false flag both show as unchecked.
                    this.isChecked = dto?.isChecked == true
                }
            }
        }
    }

    private val commonActionSheet get() = lazyCommonActionSheet

    private val unitAdapter get() = lazyUnitAdapter

    private var listener: OnUnitPickListener? = null
    fun getListener(): OnUnitPickListener? {
        return listener
    }
    fun setListener(listener: OnUnitPickListener?) {
        this.listener = listener
    }

    private fun bindContent(contentView: View) {
        bindHeader(contentView)
        contentView.trv_unit_items.adapter = unitAdapter
        contentView.btn_finish_pick.setOnClickListener {
            // Passes every unit, checked or not, so the receiver must filter by isChecked. These
            // are the same DTO objects given to setUnits, so the flipped flags also show in the
            // caller's objects.
            getListener()?.onUnitsPicked(units)
            commonActionSheet.dismiss()
        }
    }

    // Mutates the DTO directly and then redraws all rows so the checkbox reflects the new flag.
    private fun toggleUnit(position: Int) {
        units[position].isChecked = !units[position].isChecked
        unitAdapter.notifyDataSetChanged()
    }

    fun show(parentFragment: Fragment?) {
        // Returns silently when the fragment or its context is null.
        if (null == parentFragment || null == parentFragment.context) {
            return
        }

        val actionSheetContentView = View.inflate(parentFragment.context, R.layout
                .item_sdk_modal_sheet_goods_multi_unit, null)
        bindContent(actionSheetContentView)
        // With no fragment manager, the content is bound but never shown.
        parentFragment.fragmentManager?.let { fm ->
            commonActionSheet.setAddView(actionSheetContentView)
            commonActionSheet.show(fm, "GoodsUnitPick")
        }
    }

    private fun bindHeader(contentView: View) {
        contentView.iv_back.setViewVisible(false)
        contentView.tv_title.text = "选择销售单位"
        contentView.iv_close.setOnClickListener {
            commonActionSheet.dismiss()
        }
    }

    // A null list empties the units list. For example, setUnits(null) leaves zero rows in the
    // adapter.
    fun setUnits(list: List<UnitSettingsRequestDTO>?) {
        units.clear()
        units.addAll(list ?: ArrayList())
        unitAdapter.setData(units)
    }

    /**
     * 单位选择回调
     */
    interface OnUnitPickListener {

        fun onUnitsPicked(pickedUnits: ArrayList<UnitSettingsRequestDTO>)
    }
}
