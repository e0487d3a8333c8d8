package com.youzan.mobile.biz.common.module.edit

import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.view.isVisible

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.base.GoodsBaseActivity
import com.youzan.mobile.biz.common.core.ShopConfigDataManager
import com.youzan.mobile.biz.common.module.edit.arch.GoodsEditContract
import com.youzan.mobile.biz.common.util.setViewVisible
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.http.dto.GoodsDifferenceExt
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment
import com.youzan.mobile.biz.wsc.utils.CommonUtils
import com.youzan.mobile.rigorimagedragview.data.DraggableData
import com.youzan.wantui.widget.CommonActionSheet

import kotlin.Lazy

class GoodsEditFragment : BaseFragment(), GoodsEditContract.EditView {

    var editable: Boolean = false
        private set

    private val presenterLazy: Lazy<GoodsEditContract.EditPresenter?> = lazy { createPresenter() }
    /**
     * context!! throws if the adapter is first used before the fragment is attached.
     */
    private val adapterLazy: Lazy<ArrayAdapter<String>> = lazy { ArrayAdapter<String>(context!!, android.R.layout.simple_spinner_item) }
    /**
     * Inflated once with no parent on first use, then reused.
     */
    private val categoryQualificationView : Lazy<View> = lazy{View.inflate(context, R.layout.item_sdk_layout_category_qualification, null)}
    private var showMiniTop = false
    private var categoryPath = ""
    private var subCategoryAdapter: ArrayAdapter<String>? = null
    private fun enableEditableCells(goodsInfo: GoodsEditVO?) {
        goodsBranchShopEditTipsTv?.isVisible = false
        goodsBarcodePickTc?.isEnabled = true
        goodsBarcodeInputEt?.isEnabled = true
        goodsCostPriceInput?.isEnabled = true
        goodsMultiUnitSetTc?.isEnabled = true
        goodsNameInputTet?.isEnabled = true
        goodsTypePickTc?.isEnabled = true
        goodsNewCategoryPickTc?.isEnabled = true
        goodsEffecitveTimeTc?.isEnabled = true
        goodsExpireDateTc?.isEnabled = true
        goodsBookInAdvanceSc?.isEnabled = true
        goodsBookDeadlineTc?.isEnabled = true
        goodsDeliveryWayTc?.isEnabled = true
        goodsIntroDetailSetTc?.isEnabled = true
        goodsPropertyPickTc?.isEnabled = true
        goodsPrepareTimeTc?.isEnabled = true
        goodsHolidayNotAvailableSwitch?.isEnabled = true
        goodsInstructionsTc?.isEnabled = true
        goodsCategoriesPickContainer?.isEnabled = true
        goodsTemplateSetTc?.isEnabled = true
        goodsBuyRightsLevelPickTc?.isEnabled = true
        goodsBuyRightsTagPickTc?.isEnabled = true
        goodsStartSaleTimeTc?.isEnabled = true
        goodsMsgSetTc?.isEnabled = true
        goodsGroupPickTc?.isEnabled = true
        goodsBuyRightsSwitch?.isEnabled = true
        goodsStartSaleTimeTc?.isEnabled = true
        goodsAfterSaleRefundSc?.isEnabled = true
        goodsAfterSalesRefundTc?.isEnabled = true
        goodsPostageTc?.isEnabled = true
        goodsHeavyContinuedSwitch?.isEnabled = true
        goodsWeightEt?.isEnabled = true
        goodsMemberDiscountSc?.isEnabled = true
        context?.run {
            goodsMediaPickTipTv?.setTextColor(ContextCompat.getColor(this, R.color.yzwidget_base_n8))
        }
        mediaPickerView.setDefaultCoverDragEnable(true)
        // A null item fails this check as well as a distribution item. Either way the category
        // spinners, seven-day return and multi-SKU switch keep their current enabled state.
        if (goodsInfo?.isDistributionGoods == false) {
            setCategorySpinnersEnabled(true)
            goodsSupportSevenDaysReturnSc?.isEnabled = true
            goodsMultiSkuSwitchCell?.isEnabled = true
        }
        goodsInventoryInput?.isEnabled = true
        goodsPriceInput?.isEnabled = true
        goodsCostPriceInput?.isEnabled = true
        goodsWeightEt?.isEnabled = true
        // This runs last and rebuilds the draggable list from the picker's current images before
        // re-adding the video.
        addVideoImage(goodsInfo)
    }

    /**
     * Only the postage container follows the flag. The delivery info and weight views are always
     * shown.
     */
    private fun updateDeliveryVisibility(visible: Boolean) {
        goodsDeliveryInfoContainer?.isVisible = true
        goodsPostageSetContainer?.isVisible = visible
        goodsWeightEtContainer?.isVisible = true
        goodsWeightEt?.isVisible = true
    }

    private fun showRejuestActionBar(reason: String) {

        val checkLayout = View.inflate(context, R.layout.item_sdk_layout_check_reject, null)
        val text = checkLayout.findViewById<TextView>(R.id.check_refuse_text)
        // This lets a long reject reason scroll inside the sheet.
        text.movementMethod = ScrollingMovementMethod.getInstance()
        val gotoCustomer = checkLayout.findViewById<TextView>(R.id.go_to_customer_service)
        val gotoKnow = checkLayout.findViewById<TextView>(R.id.know_text)
        gotoCustomer.setOnClickListener{
            openHelpPage()
        }
        text.text = reason
        val commonActionSheet = CommonActionSheet.newBuilder()
        commonActionSheet
            .setAddView(checkLayout)
            .setLeftLabel(
                ""
            )
            .setRightLabel(
                ""
            )
            .setTitle(
                "拒绝原因"
            )
            .showTitleBar(true)
            .show(fragmentManager, "")
        // The builder reference is kept so the in-layout button can dismiss the sheet after it is
        // shown.
        gotoKnow.setOnClickListener {
            commonActionSheet.dismiss()
        }
    }

    /**
     * Mode zero requires a non-null, non-period item, plus either a non-manager role or a
     * self-created item. Otherwise it requires the new-category whitelist and a non-manager role,
     * then decides per base type.
     */
    private fun isSkuSwitchEditable(goodsInfo: GoodsEditVO?): Boolean {
        if (MobileItemModule.isModeZero()) {
            return (!StoreUtil.isManagerRole() || (goodsInfo != null && goodsInfo.isSelfCreateGoods)) &&
                    goodsInfo != null && !goodsInfo.isPeriodGoods
        } else {
            if (!ShopConfigDataManager.instance.isInNewCategoryWhiteList()) {
                return false
            }
            if (StoreUtil.isManagerRole()) {
                return false
            }
            // A null item or any base type other than 0 is editable. Only base type 0 goes on to
            // the multi-SKU checks below.
            if (goodsInfo == null || goodsInfo.goodsBaseType != 0) {
                return true
            }
            return  if (isGoodsIdEmpty()) {
                goodsInfo.isMultiSkuOn && goodsMultiSkuSwitchCell.isEnabled
            } else {
                (goodsInfo.isMultiSkuOn && goodsMultiSkuSwitchCell.isEnabled) || goodsInfo.retailInfoVO?.relatedItemId ?: 0L == 0L
            }
        }
    }

    private fun addVideoImage(goodsInfo: GoodsEditVO?) {
        val draggableList = mutableListOf<DraggableData>()
        var index = 0
        // Each itemId is the image id offset by its 1-based position. For example, ids 10 and 20
        // become 11 and 22.
        mediaPickerView.getImageList().forEach{
            index +=1
            it.itemId = index + it.id
            draggableList.add(it)
        }
        draggableList.let {
            setDraggableList(it)
        }
        goodsInfo?.videoData?.run {
            // videoId!! throws if the video data has no id.
            ItemImgEntity(coverUrl,coverUrl, videoId!!).apply {
                // Video review status: 4 passed, 1/2/5 under review, 6 rejected
                data = when(this@run.status){
                    4 -> CommonUtils.formatDuration((videoDuration?.times(1000)?:0L))
                    1,2,5 -> "审核中"
                    6 -> "审核失败"
                    else -> ""
                }
                // This runs after the status mapping, so a deleted video shows the deleted label
                // whatever its review status.
                if(this@run.isPublished == 2){
                    data = "已删除"
                }
                isVideo = true
                showMedia(this,false)
            }
        }
    }

    private fun bindWeighingSenders(goodsInfo: GoodsEditVO?) {
        val weighingSenderParam = goodsInfo?.retailInfoVO?.weighingSenderParam

        if (weighingSenderParam != null) {
            goodsPriceDiffByWeightContainer.setViewVisible(weighingSenderParam.weighingSenders)
            // The divider shows only when weighingSenders is explicitly false.
            dividerAboveSkuInfo.setViewVisible(weighingSenderParam.weighingSenders == false)
            goodsPriceDiffByWeightSwitch.itemSwitch.isChecked =
                weighingSenderParam.weighingSenders == true
            // The price-difference cell is display-only here.
            goodsPriceDiffByWeightTc.isEnabled = false
            val weighingSendersData = weighingSenderParam.weighingSendersData
            // Empty or null JSON leaves differenceExt null, so the cell shows 0 formatted as kg.
            val differenceExt: GoodsDifferenceExt? = if (TextUtils.isEmpty(weighingSendersData)) {
                null
            } else {
                GsonSingleton.getInstance()
                    .fromJson(
                        weighingSendersData!!,
                        object : TypeToken<GoodsDifferenceExt>() {}.type
                    )
            }
            goodsPriceDiffByWeightTc.setDetailText(
                "${AmountUtil.formatThousandths(
                    differenceExt?.differenceFst ?: 0L
                )}kg"
            )
            // With module config on and weighing enabled, the multi-SKU switch is forced off. This
            // runs after enableEditableCells could have turned it on.
            if (ShopConfigDataManager.instance.isModuleConfigEnabled() && weighingSenderParam.weighingSenders == true) {
                goodsMultiSkuSwitchCell.isEnabled = false
            }
        } else {
            // Without weighing params the section is hidden and the divider stays visible.
            goodsPriceDiffByWeightContainer.setViewVisible(false)
            dividerAboveSkuInfo.setViewVisible(true)
        }
    }

    /**
     * This does nothing when the host is not a GoodsBaseActivity or the fragment is detached.
     */
    override fun hideLoading() {
        activity?.run {
            if (this is GoodsBaseActivity) {
                hideProgressBar()
            }
        }
    }

    override fun showLoading() {
        activity?.run {
            if (this is GoodsBaseActivity) {
                showProgressBar()
            }
        }
    }

    override fun createPresenter(): GoodsEditContract.EditPresenter? {
        return GoodsEditPresenter(
            context, this,activity as AppCompatActivity?, this
        )
    }

    fun isMobileItemModuleEnabled(): Boolean {
        return MobileItemModule.isEnabled()
    }
}
