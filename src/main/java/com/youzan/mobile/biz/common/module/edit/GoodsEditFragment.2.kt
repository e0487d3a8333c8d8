package com.youzan.mobile.biz.common.module.edit

import android.text.Editable
import android.text.InputFilter
import android.view.View
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.core.ShopConfigDataManager
import com.youzan.mobile.biz.common.module.edit.arch.GoodsEditContract
import com.youzan.mobile.biz.common.ui.view.GoodsListItemTextCell
import com.youzan.mobile.biz.retail.common.widget.inputfilter.DoubleInputFilter
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.wsc.component.pickerview.DeadlinePickerDialog
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment
import com.youzan.mobile.biz.wsc.utils.JsonUtils
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.wantui.guideview.utils.DimenUtil
import com.youzan.wantui.widget.SwitchButton
import com.youzan.wantui.widget.cell.ListItemSwitchCell
import com.youzan.wantui.widget.input.OnEditListener
import com.youzan.wantui.widget.input.TitleEditText

class GoodsEditFragment : BaseFragment(), GoodsEditContract.EditView {

    private var numIid: Long = 0L // 当前要编辑的商品id
    private var deadlinePickerDialog: DeadlinePickerDialog? = null
    private var goodsType: Int = 0
    private var cachedViews: HashMap<Int, View>? = null

    /**
     * numIid starts at 0, so it counts as having no goods id until a nonzero id is assigned.
     */
    private fun isGoodsIdEmpty(): Boolean {
        return numIid == 0L
    }

    private fun setupInputFields() {
        (`_$_findCachedViewById`(R.id.goodsNameInputTet) as TitleEditText).editText.filters = arrayOf(InputFilter.LengthFilter(100))
        (`_$_findCachedViewById`(R.id.goodsNameInputTet) as TitleEditText).editText.maxHeight = DimenUtil.dp2px(context, 60f)
        (`_$_findCachedViewById`(R.id.goodsNameInputTet) as TitleEditText).setMaxInputLines(10)
        (`_$_findCachedViewById`(R.id.goodsNameInputTet) as TitleEditText?)?.setOnEditListener(object : OnEditListener {
            // Every edit is sent to the presenter under a fixed key. When presenter is null the
            // change is dropped, not queued.
            override fun afterTextChanged(s: Editable?) {
                presenter?.onInputChanged("input_name", s)
            }
        })
        (`_$_findCachedViewById`(R.id.goodsPriceInput) as TitleEditText?)?.setOnEditListener(object : OnEditListener {
            override fun afterTextChanged(s: Editable?) {
                presenter?.onInputChanged("input_price", s)
            }
        })
        (`_$_findCachedViewById`(R.id.goodsCostPriceInput) as TitleEditText?)?.setOnEditListener(object : OnEditListener {
            override fun afterTextChanged(s: Editable?) {
                presenter?.onInputChanged("input_cost_price", s)
            }
        })
        (`_$_findCachedViewById`(R.id.goodsInventoryInput) as TitleEditText?)?.setOnEditListener(object : OnEditListener {
            override fun afterTextChanged(s: Editable?) {
                presenter?.onInputChanged("input_inventory", s)
            }
        })
        (`_$_findCachedViewById`(R.id.goodsInventoryInput) as TitleEditText?)?.editText?.filters = arrayOf(InputFilter.LengthFilter(11))
        val weightInput = `_$_findCachedViewById`(R.id.goodsWeightEt) as TitleEditText?
        if (weightInput != null) {
            weightInput.setOnEditListener(object : OnEditListener {
                override fun afterTextChanged(s: Editable?) {
                    presenter?.onInputChanged("input_weight", s)
                }
            })
            // The weight field's filter array is replaced outright, so DoubleInputFilter is the
            // only filter on it and any filter set in layout is dropped.
            weightInput.editText.filters = arrayOf(DoubleInputFilter(99999.00, 7, 3))
            // This replaces any earlier focus listener on the weight EditText.
            // normalizeWeightInput runs both when focus is gained and when it is lost.
            weightInput.editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                normalizeWeightInput(hasFocus)
            }
        }
        (`_$_findCachedViewById`(R.id.goodsPriceInput) as TitleEditText?)?.editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            updateSfdaVisible(hasFocus)
        }
        (`_$_findCachedViewById`(R.id.goodsCostPriceInput) as TitleEditText?)?.editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            updateCategoryVisible(hasFocus)
        }
    }

    /**
     * Each switch reports its new state under its own key. With a null presenter, toggles in the
     * UI are not recorded.
     */
    private fun setupSwitchListeners() {
        (`_$_findCachedViewById`(R.id.goodsHolidayNotAvailableSwitch) as ListItemSwitchCell?)?.itemSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                presenter?.onSwitchChanged("holiday_available", isChecked)
            }
        })
        (`_$_findCachedViewById`(R.id.goodsMemberDiscountSc) as ListItemSwitchCell?)?.itemSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                presenter?.onSwitchChanged("member_discount", isChecked)
            }
        })
        (`_$_findCachedViewById`(R.id.goodsExchangeTc) as ListItemSwitchCell?)?.itemSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                presenter?.onSwitchChanged("support_exchange", isChecked)
            }
        })
        (`_$_findCachedViewById`(R.id.goodsSupportSevenDaysReturnSc) as ListItemSwitchCell?)?.itemSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                presenter?.onSwitchChanged("support_return", isChecked)
            }
        })
        (`_$_findCachedViewById`(R.id.goodsBuyRightsSwitch) as ListItemSwitchCell?)?.itemSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                presenter?.onSwitchChanged("buy_rights", isChecked)
            }
        })
        (`_$_findCachedViewById`(R.id.goodsBookInAdvanceSc) as ListItemSwitchCell?)?.itemSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                presenter?.onSwitchChanged("book_in_advance", isChecked)
            }
        })
        (`_$_findCachedViewById`(R.id.goodsAfterSaleRefundSc) as ListItemSwitchCell?)?.itemSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                presenter?.onSwitchChanged("support_refund", isChecked)
            }
        })
        (`_$_findCachedViewById`(R.id.goodsMultiSkuSwitchCell) as ListItemSwitchCell?)?.itemSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                presenter?.onSwitchChanged("multi_sku", isChecked)
            }
        })
        (`_$_findCachedViewById`(R.id.goodsHeavyContinuedSwitch) as ListItemSwitchCell?)?.itemSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                presenter?.onSwitchChanged("heavy_continued", isChecked)
            }
        })
    }

    private fun updateCellsEnabled() {
        // Only non-special roles have these cells re-enabled or disabled. For other roles their
        // enabled state is left as it was. Postage and the heavy-continued switch always share the
        // same flag.
        if (StoreUtil.isNotSpecialRole()) {
            (`_$_findCachedViewById`(R.id.goodsPostageTc) as GoodsListItemTextCell?)?.isEnabled = ShopConfigDataManager.isOpenCustomPostfee
            (`_$_findCachedViewById`(R.id.goodsHeavyContinuedSwitch) as ListItemSwitchCell?)?.isEnabled = ShopConfigDataManager.isOpenCustomPostfee
        }
    }

    private fun openGoodsWebView() {
        // The help page address goes to the router as JSON under the "params" extra, not as a
        // direct URI.
        val param = HashMap<String, String>()
        param["url"] = "https://help.shopapp.example/online/wscApp/index"
        ZanURLRouter.from(this)
            .setUri("youzan://goods/webview")
            .putExtra("params", JsonUtils.toJson(param).toString())
            .go()
    }

    private fun dismissInmutableAttrsQualification() {
        // Dismiss is only called while the view is showing, so calling this again is a no-op.
        if (categoryQualificationView.isShowing()) {
            categoryQualificationView.dismiss()
        }
    }

}
