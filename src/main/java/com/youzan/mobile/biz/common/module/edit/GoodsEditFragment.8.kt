package com.youzan.mobile.biz.common.module.edit

import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.core.ShopConfigDataManager
import com.youzan.mobile.biz.common.module.edit.arch.GoodsEditContract
import com.youzan.mobile.biz.common.module.edit.entity.GoodsEditTipModel
import com.youzan.mobile.biz.common.ui.view.GoodsListItemTextCell
import com.youzan.mobile.biz.common.util.OnlineGoodsLogUtils
import com.youzan.mobile.biz.common.util.setViewVisible
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.wsc.component.ItemPriceScopeView
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment
import com.youzan.mobile.biz.wsc.utils.DigitUtils
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.rigorimagedragview.data.DraggableData
import com.youzan.wantui.widget.YzDialog
import com.youzan.wantui.widget.cell.ListItemSwitchCell
import com.youzan.wantui.widget.input.TitleEditText

class GoodsEditFragment : BaseFragment(), GoodsEditContract.EditView {

    private var mSubCategoryAdapter: ArrayAdapter<String>? = null

    private var mNumIid: Long = 0

    private var categoryPath: String = ""

    private var mCategorySelected = false

    private var validityType = 0

    override fun updateInstructionsHint(hint: String?) {
        // Only whether a hint exists matters; the hint text itself is never shown.
        if(!TextUtils.isEmpty(hint)){
            val goodsInstructionsTc = view?.findViewById<GoodsListItemTextCell>(R.id.goodsInstructionsTc)
            goodsInstructionsTc?.setDetailText(getString(R.string.item_sdk_tips_set_done_hint))
        }else {
            val goodsInstructionsTc = view?.findViewById<GoodsListItemTextCell>(R.id.goodsInstructionsTc)
            goodsInstructionsTc?.setDetailText(getString(R.string.item_sdk_tips_set_hint_default))
        }

    }

    //更新子类别 Spinner 的内容
    private fun updateSubCategory(position: Int, map: kotlin.collections.Map<String, Long>, secondLevelPath: MutableList<MutableList<String>>) {
        // This reads the main category spinner; its selected text is the key into map, and
        // categoryId is null when the text is not a key.
        val goodsCategorySubSp = view?.findViewById<Spinner>(R.id.goodsCategoryMainSp)
        val categoryId = map[goodsCategorySubSp?.selectedItem.toString()]

        updateSfdaSection(categoryId)

        when {
            // With no second-level entries the sub spinner is made INVISIBLE, which keeps its
            // layout space, and gets an empty adapter. mCategorySelected is left unchanged here.
            secondLevelPath[position].isEmpty() -> {
                val spinner = view?.findViewById<Spinner>(R.id.goodsCategorySubSp)
                spinner?.visibility = View.INVISIBLE
                validityType = 0
                val editPresenter = getEditPresenter()
                editPresenter?.updateValidityType(validityType)
                val goodsCategorySubSp1 = view?.findViewById<Spinner>(R.id.goodsCategorySubSp)
                goodsCategorySubSp1?.setSelection(0)
                mSubCategoryAdapter = ArrayAdapter(context, R.layout.item_sdk_simple_spinner_item, mutableListOf<String>())
                val categorySubSp = view?.findViewById<Spinner>(R.id.goodsCategorySubSp)
                categorySubSp?.adapter = mSubCategoryAdapter
            }
            else -> {
                val categorySubSp = view?.findViewById<Spinner>(R.id.goodsCategorySubSp)
                categorySubSp?.visibility = View.VISIBLE

                mSubCategoryAdapter = ArrayAdapter(context, R.layout.item_sdk_simple_spinner_item, secondLevelPath[position])
                mSubCategoryAdapter?.setDropDownViewResource(R.layout.item_sdk_simple_spinner_dropdown_item)
                val goodsCategorySubSp1 = view?.findViewById<Spinner>(R.id.goodsCategorySubSp)
                goodsCategorySubSp1?.let {
                    it.adapter = mSubCategoryAdapter
                    it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        @AutoTrackInstrumented
                        override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                            AutoTrackHelper.trackListView(parent, view, position)
                            // Picking any sub-category resets validityType to 0 and pushes it to
                            // the presenter.
                            validityType = 0
                            val presenter = getEditPresenter()
                            presenter?.updateValidityType(validityType)
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }
                    // On the first fill the last sub-category is preselected. After that, index
                    // validityType is used, which the listener above always resets to 0. The list
                    // is non-empty in this branch, so count - 1 is at least 0.
                    it.setSelection(if (mCategorySelected) validityType else mSubCategoryAdapter!!.count - 1)
                }
                // This is set only after a non-empty sub-category list, so the last-item preselect
                // happens once.
                mCategorySelected = true
            }
        }
    }

    private fun formatPriceInput(forceFormat: Boolean) {
        val price = view?.findViewById<TitleEditText>(R.id.goodsPriceInput)!!.text.trim().toString()
        if (!forceFormat && price != "") {
            if (price == ".") {
                view?.findViewById<TitleEditText>(R.id.goodsPriceInput)?.setText("")
            } else {
                val doublePrice = price.toDouble()
                view?.findViewById<TitleEditText>(R.id.goodsPriceInput)!!.setText(DigitUtils.formatTwoDecimals(doublePrice))
            }
        }
    }

    fun showMedia(videoData: DraggableData, fromRetail: Boolean) {
        mediaPickView.showVideo(videoData, fromRetail)
    }

    private fun updateOptionalSections(isContainer: Boolean, checkedId: Int) {
        view?.findViewById<LinearLayout>(R.id.goodsExpirationContainer)?.visibility = if (isContainer) View.VISIBLE else View.GONE
        view?.findViewById<LinearLayout>(R.id.goodsVirtualInfoContainer)?.visibility = if (isContainer) View.VISIBLE else View.GONE
        view?.findViewById<LinearLayout>(R.id.goodsAfterSalesRefundContainer)?.visibility = if (isContainer) View.VISIBLE else View.GONE
        // The booking container needs both isContainer and checkedId 3.
        view?.findViewById<LinearLayout>(R.id.goodsBookInAdvanceContainer)?.visibility = if (isContainer && checkedId == 3) View.VISIBLE else View.GONE
    }

    /**
     * 是否支持编辑，不支持时弹窗提示
     */
    override fun showEditTipDialog(model: GoodsEditTipModel?) {

        // A null model or canEdit false shows the dialog. Confirming finishes the activity, and a
        // null errmsg falls back to the built-in message.
        if (model?.canEdit == true) {
            return
        }
        activity?.let {
            YzDialog.showMsgDialog(it, null, model?.errmsg ?: "暂不支持该商品的编辑", getString(R.string.item_sdk_confirm), YzDialog.OnClickListener { _, _ ->
                activity?.finish()
            })
        }
    }

    private fun updatePriceInputVisibility(soldOutFromExam: Int?) {
        if (!StoreUtil.isNotSpecialRole()) {
            view?.findViewById<ItemPriceScopeView>(R.id.goodsGuidePriceInputView)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.goodsGuidePriceInputTipsContainer)?.visibility = View.GONE
        } else {
            view?.findViewById<ItemPriceScopeView>(R.id.goodsGuidePriceInputView)!!.visibility = View.VISIBLE
            // The tips container stays hidden while mNumIid is 0.
            view?.findViewById<LinearLayout>(R.id.goodsGuidePriceInputTipsContainer)?.visibility = if (mNumIid == 0L) View.GONE else View.VISIBLE
        }
        // These rules run after the role check above and override it for managers. Price input is
        // disabled unless custom pricing is open.
        if (StoreUtil.isManagerRole()) {
            view?.findViewById<TitleEditText>(R.id.goodsPriceInput)?.isEnabled = false
            view?.findViewById<LinearLayout>(R.id.goodsGuidePriceInputTipsContainer)?.visibility = View.GONE
            //门店打开自定义定价控制判断
            if (ShopConfigDataManager.isOpenCustomPrice()) {
                view?.findViewById<TitleEditText>(R.id.goodsPriceInput)?.isEnabled = true
                view?.findViewById<ItemPriceScopeView>(R.id.goodsGuidePriceInputView)?.setViewVisible(true)
            } else {
                view?.findViewById<ItemPriceScopeView>(R.id.goodsGuidePriceInputView)?.setViewVisible(false)
            }
        }

        // This runs last, so for a manager with soldOutFromExam 1 it re-enables price input and
        // hides the guide price whatever was set earlier.
        if (soldOutFromExam == 1 && StoreUtil.isManagerRole()) {
            view?.findViewById<TitleEditText>(R.id.goodsPriceInput)?.isEnabled = true
            view?.findViewById<LinearLayout>(R.id.goodsHqInventoryContainer)?.visibility = View.GONE
            view?.findViewById<ItemPriceScopeView>(R.id.goodsGuidePriceInputView)!!.visibility = View.GONE
        }
    }

    override fun updateHeavyContinued(enable: Boolean, isContinued: Boolean) {
        OnlineGoodsLogUtils.logInfo("online_goods_log_data_set", "updateHeavyContinuedSwitch $enable")
        view?.findViewById<LinearLayout>(R.id.goodsHeavyContinuedContainer)?.setViewVisible(enable)
        view?.findViewById<ListItemSwitchCell>(R.id.goodsHeavyContinuedSwitch)?.setViewVisible(enable)
        view?.findViewById<ListItemSwitchCell>(R.id.goodsHeavyContinuedSwitch)?.apply {
            itemSwitch?.isChecked = isContinued
        }
        //店长角色未开启自定义运费时 将 恒重续寄 置灰不可点击
        if (MobileItemModule.isModeOneOrTwo() && StoreUtil.isManagerRole()) {
            (view?.findViewById<ListItemSwitchCell>(R.id.goodsHeavyContinuedSwitch) as ListItemSwitchCell).isEnabled = ShopConfigDataManager.isOpenCustomPostfee()
        }
    }

    override fun updateSkuInfo(vo: GoodsEditVO?, isContinued: Boolean) {

        if (MobileItemModule.isModeOneOrTwo()) {
            updateBarcodeViews(vo)

            if (vo?.isMultiSkuOn() == true && isContinued) {
                (view?.findViewById<ListItemSwitchCell>(R.id.goodsMultiSkuSwitchCell) as ListItemSwitchCell).isEnabled = false
            }
            //增加判断是否有多单位设置，增加多单位设置item
            if (vo?.hasMultiUnitSet() == true) {
                view?.findViewById<LinearLayout>(R.id.goodsMultiUnitSetContainer)?.setViewVisible(true)
                view?.findViewById<LinearLayout>(R.id.skuInfoContainer)?.setViewVisible(false)
                view?.findViewById<GoodsListItemTextCell>(R.id.goodsMultiSkuSetTc)?.setViewVisible(false)
                view?.findViewById<LinearLayout>(R.id.goodsSingleSkuInfoContainer)?.setViewVisible(false)

                // Returning here skips the multi-SKU cell text and prepare-time reset below.
                return
            } else {
                //商品是单位模式时，填写“SKU信息”
                view?.findViewById<LinearLayout>(R.id.skuInfoContainer)?.setViewVisible(true)
            }

        }

        // With a null vo both isMultiSkuOn checks are false, so both the multi-SKU cell and the
        // single-SKU container are hidden.
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsMultiSkuSetTc)?.setViewVisible(vo?.isMultiSkuOn() == true)
        view?.findViewById<LinearLayout>(R.id.goodsSingleSkuInfoContainer)?.setViewVisible(vo?.isMultiSkuOn() == false)

        if (vo?.hasMultiSkuSet() == true) {
            view?.findViewById<GoodsListItemTextCell>(R.id.goodsMultiSkuSetTc)?.setDetailText(getString(R.string.item_sdk_sku_batch_set_has_set))
        } else {
            view?.findViewById<GoodsListItemTextCell>(R.id.goodsMultiSkuSetTc)?.setDetailText(getString(R.string.item_sdk_sku_batch_set_unset), true)
            // The prepare-time text resets to the default only when no multi-SKU set exists.
            view?.findViewById<GoodsListItemTextCell>(R.id.goodsPrepareTimeTc)?.setDetailText(getString(R.string.item_sdk_default_tips_prepare_time))
        }
    }


    override fun showPrepareTime(time: Long?) {
        val prepareTimeView = view?.findViewById<GoodsListItemTextCell>(R.id.goodsPrepareTimeTc)
        time?.let {
            // Seconds are split into days, hours and minutes, and leftover seconds are dropped.
            // For example, 90061 gives 1天1小时1分钟. Anything under 60 seconds shows the default tip.
            val day = it / 24 / 3600
            val hour = it / 3600 % 24
            val minutes = it / 60 % 60
            var timeDisplay = ""
            if (day != 0L) timeDisplay += "${day}天"
            if (hour != 0L) timeDisplay += "${hour}小时"
            if (minutes != 0L) timeDisplay += "${minutes}分钟"
            if (day == 0L && hour == 0L && minutes == 0L) {
                prepareTimeView?.setDetailText(getString(R.string.item_sdk_default_tips_prepare_time))
            } else {
                prepareTimeView?.setDetailText(timeDisplay)
            }

        } ?: apply {
            prepareTimeView?.setDetailText(getString(R.string.item_sdk_default_tips_prepare_time))
        }
    }

    override fun updatePriceEditable(editPriceMode: Boolean, soldOutFromExam: Int?) {
        if (editPriceMode) {
            showGuidePriceInput()
        } else {
            hideGuidePriceInput()
        }
        // This runs after show/hide so that its role rules override them.
        updatePriceInputVisibility(soldOutFromExam)
    }

    override fun updateCategoryPick(isEditMode: Boolean, vo: GoodsEditVO?) {
        if (isEditMode) {
            // For distribution goods or a manager, the record number input can no longer take
            // focus in either mode.
            if (vo?.isDistributionGoods() == true || StoreUtil.isManagerRole()) {
                view?.findViewById<EditText>(R.id.et_sfda_record_no_input)?.isFocusable = false
                view?.findViewById<EditText>(R.id.et_sfda_record_no_input)?.isFocusableInTouchMode = false
                if (!(StoreUtil.isManagerRole() && vo?.isSelfCreateGoods() == true && vo.isDistributionGoods() == false)) { //除门店负责人自建的非分销商品外 禁用类目选择
                    view?.findViewById<GoodsListItemTextCell>(R.id.goodsNewCategoryPickTc)?.isEnabled = false
                }
            } else {
                view?.findViewById<GoodsListItemTextCell>(R.id.goodsNewCategoryPickTc)?.isEnabled = true
            }
        } else {
            if (vo?.isDistributionGoods() == true || StoreUtil.isManagerRole()) {
                view?.findViewById<EditText>(R.id.et_sfda_record_no_input)?.isFocusable = false
                view?.findViewById<EditText>(R.id.et_sfda_record_no_input)?.isFocusableInTouchMode = false
                setCategorySpinnersEnabled(false)
            } else {
                setCategorySpinnersEnabled(true)
            }
            // The record number section is refreshed from vo.cid only outside edit mode.
            updateSfdaSection(vo?.cid)
        }
        // bindCategory runs in both modes, after the enabled states are set.
        bindCategory(vo)
    }
}
