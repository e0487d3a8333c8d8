/*
 * Shows a bottom action sheet that lets the user pick one of four goods-type rows: entity,
 * virtual, ecard and bake. show() saves the fragment's context, inflates the content and calls
 * bindViews, which highlights the incoming type and wires each row. A row tap clears every row,
 * records the new type and code in pickedType and pickedCode, reports them through confirm and
 * closes the sheet. The context, the pick fields and the lazily built sheet are shared by all
 * these steps, and show must set the context before any row can be styled.
 */
package com.youzan.mobile.biz.common.module.edit.ui

import android.content.Context
import android.support.v4.app.Fragment
import android.view.View

import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.util.setViewVisible
import com.youzan.wantui.widget.CommonActionSheet
import kotlinx.android.synthetic.main.item_sdk_modal_sheet_goods_edit_type_pick.view.*

/**
 * 商品编辑页 选择商品类型 actionSheet
 */
class GoodsTypePickActionSheet {

    companion object {
        fun createInstance() = GoodsTypePickActionSheet()
    }

    // Set only in show. While it is null, resetCheckBoxes and selectGoodsType skip all view
    // styling, but selectGoodsType still records the pick.
    private var context: Context? = null
    // pickedType and pickedCode hold the last values passed to selectGoodsType, including the
    // initial ones from show, and confirm reports exactly these.
    private var pickedType = 0
    private var pickedCode: String? = ""

    private var listener: OnGoodsTypePickListener? = null

    // Built on first access and reused by every show and dismiss on this instance, so the close
    // button and confirm dismiss the same sheet.
    private val lazyCommonActionSheet: CommonActionSheet by lazy {
        CommonActionSheet.newInstance()
                .showTitleBar(false)
                .setTitleDividerVisible(false)
    }

    private val commonActionSheet: CommonActionSheet get() = lazyCommonActionSheet

    fun setListener(listener: OnGoodsTypePickListener?) {
        this.listener = listener
    }

    /**
     * 显示选择商品类型的action sheet
     * @param parentFragment    parent fragment
     * @param goodsType 商品类型
     * @param goodsTypeCode  商品子类型
     */
    fun show(parentFragment: Fragment?, goodsType: Int, goodsTypeCode: String?) {
        // A null fragment or context makes show do nothing, and the listener is never called.
        parentFragment?.context?.let { context ->
            this.context = context

            val view = View.inflate(parentFragment.context, R.layout
                    .item_sdk_modal_sheet_goods_edit_type_pick, null)

            bindViews(view, goodsType, goodsTypeCode)

            // With no fragment manager, the view is still inflated and bound, and the context is
            // stored, but nothing is shown.
            parentFragment.fragmentManager?.let { fm ->
                commonActionSheet.setAddView(view)
                commonActionSheet.show(fm, "GoodsTypePick")
            }
        }
    }

    private fun bindViews(view: View, goodsType: Int, goodsTypeCode: String?) {
        // Marks the incoming selection on the freshly inflated view, so no reset is needed first.
        // An unknown type is still stored as the pick.
        selectGoodsType(view, goodsType, goodsTypeCode)

        view.iv_back.setViewVisible(false)
        view.tv_title.text = "商品类型"
        view.iv_close.setOnClickListener { commonActionSheet.dismiss() }

        // Each row handler runs in the same order: reset all rows so only one stays highlighted,
        // store the new pick, then confirm so the listener gets the new values. The entity and
        // bake rows both send type 0 and differ only by code.
        view.container_goods_type_item_entity.setOnClickListener {
            resetCheckBoxes(view)
            selectGoodsType(view, 0, "000000000000")
            confirm()
        }

        view.container_goods_type_item_virtual.setOnClickListener {
            resetCheckBoxes(view)
            selectGoodsType(view, 2, "000000000000")
            confirm()
        }

        view.container_goods_type_item_ecard.setOnClickListener {
            resetCheckBoxes(view)
            selectGoodsType(view, 3, "000000000000")
            confirm()
        }

        view.container_goods_type_item_bake.setOnClickListener {
            resetCheckBoxes(view)
            selectGoodsType(view, 0, "010000000001")
            confirm()
        }
    }

    // The listener is called before the sheet is dismissed. With no listener, the sheet just
    // closes.
    private fun confirm() {
        listener?.onGoodsTypePicked(pickedType, pickedCode)
        commonActionSheet.dismiss()
    }

    // Puts all four rows back to the n8 text colour and unchecked. It does nothing when context is
    // null.
    private fun resetCheckBoxes(actionSheetContentView: View) {
        context?.let { context ->
            actionSheetContentView.tv_goods_type_entity.setTextColor(context.resources.getColor(R.color.yzwidget_base_n8))
            actionSheetContentView.cb_goods_type_entity.isChecked = false
            actionSheetContentView.tv_goods_type_virtual.setTextColor(context.resources.getColor(R.color.yzwidget_base_n8))
            actionSheetContentView.cb_goods_type_virtual.isChecked = false
            actionSheetContentView.tv_goods_type_ecard.setTextColor(context.resources.getColor(R.color.yzwidget_base_n8))
            actionSheetContentView.cb_goods_type_ecard.isChecked = false
            actionSheetContentView.tv_goods_type_bake.setTextColor(context.resources.getColor(R.color.yzwidget_base_n8))
            actionSheetContentView.cb_goods_type_bake.isChecked = false
        }
    }

    // Only adds a highlight and never clears other rows, so callers reset first. For example, type
    // 0 with code "010000000001" checks the bake row, while type 0 with any other code, null
    // included, checks the entity row. Types other than 0, 2 and 3 check nothing.
    private fun selectGoodsType(actionSheetContentView: View, goodsType: Int, goodsTypeCode: String?) {
        pickedType = goodsType
        pickedCode = goodsTypeCode
        context?.let { context ->
            when (goodsType) {

                // 实物商品, 烘焙商品以子类型区分
                0 -> {
                    if ("010000000001" == goodsTypeCode) {
                        actionSheetContentView.tv_goods_type_bake.setTextColor(context.resources.getColor(R.color.yzwidget_base_mc4))
                        actionSheetContentView.cb_goods_type_bake.isChecked = true
                    } else {
                        actionSheetContentView.tv_goods_type_entity.setTextColor(context.resources.getColor(R.color.yzwidget_base_mc4))
                        actionSheetContentView.cb_goods_type_entity.isChecked = true
                    }
                }

                // 虚拟商品
                2 -> {
                    actionSheetContentView.tv_goods_type_virtual.setTextColor(context.resources.getColor(R.color.yzwidget_base_mc4))
                    actionSheetContentView.cb_goods_type_virtual.isChecked = true
                }

                // 电子卡券
                3 -> {
                    actionSheetContentView.tv_goods_type_ecard.setTextColor(context.resources.getColor(R.color.yzwidget_base_mc4))
                    actionSheetContentView.cb_goods_type_ecard.isChecked = true
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    /**
     * 商品类型选择回调
     */
    interface OnGoodsTypePickListener {
        /**
         * Called once per row tap, with the type and code that row just stored.
         */
        fun onGoodsTypePicked(goodsType: Int, goodsTypeCode: String?)
    }
}
