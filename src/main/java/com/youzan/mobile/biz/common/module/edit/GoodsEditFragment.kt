package com.youzan.mobile.biz.common.module.edit

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ArrayAdapter
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.core.ShopConfigDataManager
import com.youzan.mobile.biz.common.module.edit.arch.GoodsEditContract
import com.youzan.mobile.biz.common.module.edit.ui.GoodsCategoryQualificationView
import com.youzan.mobile.biz.common.module.edit.ui.GoodsMediaPickView
import com.youzan.mobile.biz.common.util.setViewVisible
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.wsc.component.pickerview.DeadlinePickerDialog
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_goods_edit.*

class GoodsEditFragment : BaseFragment(), GoodsEditContract.EditView {
    private var deadlinePickerDialog: DeadlinePickerDialog? = null
    private var editable = false
    private var mainCategoryAdapter: ArrayAdapter<String>? = null
    private var subCategoryAdapter: ArrayAdapter<String>? = null
    private var editMode: Int = 0
    private var categorySelected = false
    private var categoryPath: String = ""
    private val mPresenter: GoodsEditContract.EditPresenter? by lazy { createPresenter() }
    private val mGoodsImagePickView: GoodsMediaPickView by lazy { GoodsMediaPickView() }
    private val mGoodsQualificationView: GoodsCategoryQualificationView by lazy { GoodsCategoryQualificationView() }
    private var numIid: Long = 0
    private var sourceId: Long = 0
    private var showMiniTop: Boolean = false

    companion object {
        /**
         * Only numIid and showMiniTop are written to arguments as well as to fields; sourceId is
         * held only in the field.
         */
        fun newInstance(numIid: Long, sourceId: Long, showMiniTop: Boolean): GoodsEditFragment {
            return GoodsEditFragment().apply {
                this.numIid = numIid
                this.sourceId = sourceId
                this.showMiniTop = showMiniTop
                arguments = Bundle().apply {
                    putLong("STATE_NUMIID", numIid)
                    putBoolean("STATE_SHOW_MINI_TOP", showMiniTop)
                }
            }
        }
    }

    // Safe calls make this a no-op for views that are not inflated, so it can run before the
    // layout exists.
    private fun disableEditing() {
        goodsBarcodePickTc?.isEnabled = false
        goodsBarcodeInputEt?.isEnabled = false
        goodsNameInputTet?.isEnabled = false
        goodsTypePickTc?.isEnabled = false
        goodsNewCategoryPickTc?.isEnabled = false
        goodsMultiSkuSwitchCell?.isEnabled = false
        goodsMultiUnitSetTc?.isEnabled = false
        goodsEffecitveTimeTc?.isEnabled = false
        goodsExpireDateTc?.isEnabled = false
        goodsBookInAdvanceSc?.isEnabled = false
        goodsBookDeadlineTc?.isEnabled = false
        goodsDeliveryWayTc?.isEnabled = false
        goodsIntroDetailSetTc?.isEnabled = false
        goodsPrepareTimeTc?.isEnabled = false
        goodsHolidayNotAvailableSwitch?.isEnabled = false
        goodsInstructionsTc?.isEnabled = false
        goodsCategoriesPickContainer?.isEnabled = false
        goodsTemplateSetTc?.isEnabled = false
        goodsBuyRightsLevelPickTc?.isEnabled = false
        goodsMemberDiscountSc?.isEnabled = false
        goodsBuyRightsTagPickTc?.isEnabled = false
        goodsStartSaleTimeTc?.isEnabled = false
        goodsMsgSetTc?.isEnabled = false
        goodsGroupPickTc?.isEnabled = false
        setCategorySpinnersEnabled(false)
        goodsBuyRightsSwitch?.isEnabled = false
        goodsStartSaleTimeTc?.isEnabled = false
        goodsAfterSaleRefundSc?.isEnabled = false
        goodsAfterSalesRefundTc?.isEnabled = false
        goodsSupportSevenDaysReturnSc?.isEnabled = false
        goodsPostageTc?.isEnabled = false
        goodsHeavyContinuedSwitch?.isEnabled = false
        goodsWeightEt?.isEnabled = false
        goodsPropertyPickTc?.isEnabled = false
        goodsCostPriceInput?.isEnabled = false
        mGoodsQualificationView.setEditable(false)
        mGoodsImagePickView.setEditable(false)
        goodsGuidePriceInputView?.setEditViewEnabled(false)
        // The tip colour change needs a Context and is skipped when the fragment is detached.
        context?.let {
            goodsMediaPickTipTv?.setTextColor(ContextCompat.getColor(it,
                    R.color.yzwidget_base_n5))
        }
        // This runs last, so the cell refresh sees every flag cleared above.
        updateCellsEnabled()
    }

    private fun fetchData() {
        // The presenter loads data only after checkQualification passes. Because the presenter is
        // lazy and nullable, nothing is fetched if createPresenter returns null.
        if (checkQualification()) {
            mPresenter?.fetchData()
        }
    }

    private fun hideDeliveryViews() {
        goodsDeliveryInfoContainer?.visibility = View.GONE
        goodsHeavyContinuedContainer?.visibility = View.GONE
        goodsWeightEtContainer?.visibility = View.GONE
        // Both the weight container and the field itself are hidden, so neither stays visible on
        // its own.
        goodsWeightEt?.visibility = View.GONE
    }

    // Admins get the single option bar, and its save button shows only when a goods id is present.
    // Other roles get the multi-button bar instead.
    private fun updateBottomButtons() {
        if (StoreUtil.isAdminRole()) {
            goodsEditOptBtnContainer.setViewVisible(true)
            goodsEditMultiBtnContainer.setViewVisible(false)
            goodsEditSaveBtn.setViewVisible(!isGoodsIdEmpty())
        } else {
            goodsEditOptBtnContainer.setViewVisible(false)
            goodsEditMultiBtnContainer.setViewVisible(true)
            // Roles that are neither admin nor manager see the active button relabelled "发布".
            if (!StoreUtil.isManagerRole()) {
                goodsEditActiveBtn.text = "发布"
            }
        }
    }

    // Branch managers get a tip unless custom publishing is open, and editing is locked
    private fun refreshBranchTips() {
        if (StoreUtil.isManagerRole()) {
            if (!ShopConfigDataManager.instance.isOpenCustomPublishGoods) {
                goodsBranchShopEditTipsTv?.visibility = View.VISIBLE
            }
            disableEditing()
        }
    }

}
