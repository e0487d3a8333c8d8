package com.youzan.mobile.biz.common.module.edit

import android.view.MotionEvent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.module.edit.arch.GoodsEditContract
import com.youzan.mobile.biz.common.ui.view.GoodsListItemTextCell
import com.youzan.mobile.biz.common.util.OnlineGoodsUtils
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment
import com.youzan.mobile.biz.wsc.utils.DigitUtils
import com.youzan.mobile.biz.wsc.utils.GoodsUtils
import com.youzan.wantui.widget.LoadingButton
import com.youzan.wantui.widget.input.TitleEditText

/**
 * Sends each cell's click to the presenter as a string event key. Every handler uses a safe call,
 * so a click does nothing while the presenter is null.
 */
class GoodsEditFragment : BaseFragment(), GoodsEditContract.EditView {

    private var editable = false

    private var editMode: Int = 0

    private var categorySelected: Boolean = false

    /**
     * 拦截类目选择器的点击事件
     */
    internal inner class SpinnerOnTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Returning true consumes the touch, so the spinner opens only when the presenter
            // returns false. With no presenter, the touch is swallowed and the spinner stays
            // closed.
            return getPresenter(this@GoodsEditFragment)?.onCategoryTouch(event.action) ?: true
        }
    }

    private fun initView() {

        updateBottomButtons()

        setupInputFields()
        setupSwitchListeners()

        findViewById<TextView>(R.id.goodsEditModeChangeSpanTv)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("modeChange") }
        findViewById<GoodsListItemTextCell>(R.id.goodsBarcodePickTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("barCode") }
        findViewById<GoodsListItemTextCell>(R.id.goodsNewCategoryPickTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("newCategory") }
        findViewById<GoodsListItemTextCell>(R.id.goodsGroupPickTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("goodsGroup") }
        findViewById<GoodsListItemTextCell>(R.id.goodsMultiUnitSetTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("goodsUnitPick") }
        findViewById<GoodsListItemTextCell>(R.id.goodsUnitInfoSetTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("goodsUnitInfo") }
        findViewById<GoodsListItemTextCell>(R.id.goodsDeliveryWayTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("deliveryWay") }
        findViewById<GoodsListItemTextCell>(R.id.goodsTypePickTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("goodsType") }
        findViewById<GoodsListItemTextCell>(R.id.goodsMsgSetTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("goodsMsg") }
        findViewById<GoodsListItemTextCell>(R.id.goodsPostageTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("postage") }
        // AdapterView rejects setOnClickListener with an exception, so the spinner gets a touch
        // listener instead.
        findViewById<Spinner>(R.id.goodsCategoryMainSp)?.setOnTouchListener(SpinnerOnTouchListener())

        findViewById<GoodsListItemTextCell>(R.id.goodsTemplateSetTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("goodsTemplate") }

        findViewById<GoodsListItemTextCell>(R.id.goodsIntroDetailSetTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("introDetail") }

        findViewById<GoodsListItemTextCell>(R.id.goodsBuyRightsLevelPickTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("buyRightLevel") }
        findViewById<GoodsListItemTextCell>(R.id.goodsBuyRightsTagPickTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("buyRightTag") }


        findViewById<GoodsListItemTextCell>(R.id.goodsExpireDateTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("validityPeriod") }
        findViewById<GoodsListItemTextCell>(R.id.goodsEffecitveTimeTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("effectiveTime") }
        findViewById<GoodsListItemTextCell>(R.id.goodsInstructionsTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("useIntroduction") }
        findViewById<GoodsListItemTextCell>(R.id.goodsAfterSalesRefundTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("afterSalesRefund") }

        findViewById<GoodsListItemTextCell>(R.id.goodsBookDeadlineTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("bookInAdvance") }
        findViewById<GoodsListItemTextCell>(R.id.goodsPrepareTimeTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("prepareTime") }
        findViewById<GoodsListItemTextCell>(R.id.goodsStartSaleTimeTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("saleStartTime") }

        findViewById<TextView>(R.id.goodsRefundTipsMoreTv)?.setOnClickListener {
            OnlineGoodsUtils.openWebview(context,"https://www.shop.example/intro/rule/detail?alias=13xbozjlt&pageType=rules")
        }

        findViewById<GoodsListItemTextCell>(R.id.goodsPropertyPickTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("goodsProperty") }
        findViewById<GoodsListItemTextCell>(R.id.goodsMultiSkuSetTc)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("multiSku") }

        findViewById<LoadingButton>(R.id.goodsEditNextBtn)?.setOnClickListener {
            getPresenter(this@GoodsEditFragment)?.onEvent("editNextStep") }

        // Save and activate both go through refreshPricing rather than a presenter event key.
        findViewById<LoadingButton>(R.id.goodsEditSaveBtn)?.setOnClickListener {refreshPricing(this@GoodsEditFragment) }

        // When the fragment is not editable, the click is ignored and the presenter is never
        // called.
        findViewById<LoadingButton>(R.id.goodsEditArchiveBtn)?.setOnClickListener {
            if (isEditable()) {
                getPresenter(this@GoodsEditFragment)?.archive()
            }
        }

        findViewById<LoadingButton>(R.id.goodsEditActiveBtn)?.setOnClickListener {refreshPricing(this@GoodsEditFragment) }
    }

    /**
     * Runs only when focus is lost and the trimmed text is non-empty. Each such pass rewrites the
     * field with its value multiplied by 1000.
     */
    private fun normalizeWeightInput(hasFocus: Boolean) {
        val costPriceInputValue = findViewById<TitleEditText>(R.id.goodsWeightEt)?.text?.trim()
        if (!hasFocus  && "" != costPriceInputValue) {
            // A lone "." would make toFloat throw, so it is cleared instead of converted.
            if ("." == costPriceInputValue) {
                findViewById<TitleEditText>(R.id.goodsWeightEt).setText("")
                return
            }
            // Any other non-numeric text still throws NumberFormatException here. For example,
            // "1.5" becomes 1500f before GoodsUtils.formatFloat formats it.
            val value = costPriceInputValue?.toFloat() ?: 0f
            findViewById<TitleEditText>(R.id.goodsWeightEt).setText(GoodsUtils.formatFloat(value * 1000f))
        }
    }

    /**
     * Runs only when focus is lost and the trimmed text is non-empty. It reformats the entered
     * cost price in place through DigitUtils.formatTwoDecimals.
     */
    private fun normalizeCostPriceInput(hasFocus : Boolean) {
        val costPriceInputValue = findViewById<TitleEditText>(R.id.goodsCostPriceInput).text.trim()
        if (!hasFocus && "" != costPriceInputValue) {
            // A lone "." would make parseDouble throw, so the field is cleared and left empty.
            if ("." == costPriceInputValue) {
                findViewById<TitleEditText>(R.id.goodsCostPriceInput)?.setText("")
                return
            }
            // Text such as "abc" or "1.2.3" still throws NumberFormatException here.
            val value = java.lang.Double.parseDouble(costPriceInputValue)
            findViewById<TitleEditText>(R.id.goodsCostPriceInput)?.setText(DigitUtils.formatTwoDecimals(value))
        }
    }

}
