package com.youzan.mobile.biz.common.module.edit

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.core.ShopConfigDataManager
import com.youzan.mobile.biz.common.module.edit.arch.GoodsEditContract
import com.youzan.mobile.biz.common.util.OnlineGoodsUtils
import com.youzan.mobile.biz.common.util.setViewVisible
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo
import com.youzan.mobile.biz.wsc.component.pickerview.DeadlinePickerDialog
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment
import com.youzan.mobile.biz.wsc.utils.LogUtils
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.widget.YzDialog
import kotlinx.android.synthetic.main.item_sdk_fragment_goods_edit.*

class GoodsEditFragment : BaseFragment(), GoodsEditContract.EditView {

    companion object {

        private const val STATE_NUMIID = "STATE_NUMIID"
        private const val STATE_SHOW_MINI_TOP = "STATE_SHOW_MINI_TOP"

        /**
         * Only goodsId and showMiniTop are copied into the arguments bundle; sourceId is held only
         * on the field.
         */
        fun newInstance(goodsId: Long, sourceId: Long, showMiniTop: Boolean): GoodsEditFragment =
            GoodsEditFragment()
                .also {
                    it.goodsId = goodsId
                    it.sourceId = sourceId
                    it.showMiniTop = showMiniTop
                }
                .also {
                    val args = Bundle()
                    args.putLong(STATE_NUMIID, goodsId)
                    args.putBoolean(STATE_SHOW_MINI_TOP, showMiniTop)
                    it.arguments = args
                }
    }

    private var goodsId = 0L
    private var sourceId = 0L

    private var deadlinePickerDialog: DeadlinePickerDialog? = null

    private var showMiniTop = false

    private var categoryPath = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.item_sdk_fragment_goods_edit,
            container,
            false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        editPresenter?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys match the ones newInstance puts into the arguments bundle.
        outState.putLong(STATE_NUMIID, goodsId)
        outState.putLong(STATE_NUMIID, goodsId)
        outState.putBoolean(STATE_SHOW_MINI_TOP, showMiniTop)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        goodsGuidePriceInputView?.setViewVisible(StoreUtil.isAdminRole())
        goodsGuidePriceInputView?.setTitleTextResId(R.string.item_sdk_guide_price)
        goodsCostPriceContainer?.setViewVisible(MobileItemModule.isModeZero())
        // The intro detail picker is enabled only while isGoodsIdEmpty() returns true.
        goodsIntroDetailSetTc?.isEnabled = isGoodsIdEmpty()
        if (MobileItemModule.isModeOneOrTwo()) {
            // In mode one or two, inventory starts at "0" and is editable only when
            // StoreUtil.canUseShopMode(0) allows it.
            goodsInventoryInput.setText("0")
            goodsInventoryInput.isEnabled = StoreUtil.canUseShopMode(0)
        }
        goodsEditModeSwitchContainer?.apply {
            visibility = if (showMiniTop) View.VISIBLE else View.GONE
        }
        // View defaults are set before the presenter starts, so values the presenter binds are
        // applied after them.
        applyInitialState()
        editPresenter?.start()
    }

    override fun showProperties(productProperties: MutableList<GoodsPropertyVo?>?) {
        val shows = StringBuilder()
        // Names are joined with a full-width semicolon, so ["A", "B", "C"] shows as "A；B；C". A
        // null or empty list shows the default hint instead.
        if (productProperties?.isNotEmpty() == true) {
            for (index in productProperties.indices) {
                val productProperty = productProperties[index]
                // Every element must be non-null, because `!!` throws on a null entry.
                shows.append(productProperty!!.propertyName)
                if (index < productProperties.size - 1) {
                    shows.append("；")
                }
            }
            goodsPropertyPickTc?.setDetailText(shows.toString())
        } else {
            goodsPropertyPickTc?.setDetailText(
                getString(R.string.item_sdk_tips_set_hint_default),
                true
            )
        }
    }

    override fun showTips(tipsText: String) {
        OnlineGoodsUtils.showTipDialog(activity, tipsText)
    }

    override fun bindGoodsVo(vo: GoodsEditVO?, import: Boolean) {
        if (isItemModuleEnabled()) {
            // A null vo hides both barcode containers.
            goodsBarcodePickContainer.setViewVisible(vo != null && vo.isEntityGoods)
            goodsBarcodeInputContainer.setViewVisible(vo != null && !vo.isEntityGoods)
        }
        updateMediaAndQualification(vo, import)

        updatePropertyViews(vo)
        updateCategoryState(vo)
    }

    override fun setGoodsPropertyVisible(show: Boolean) {
        if (show) {
            LogUtils.info("goodsProperty", "handleGoodsPropertyView visible")
            goodsPropertySetContainer?.visibility = View.VISIBLE
        } else {
            LogUtils.info("goodsProperty", "handleGoodsPropertyView gone")
            goodsPropertySetContainer?.visibility = View.GONE
        }
    }


    override fun updateReturnTips(vo: GoodsEditVO?) {
        val shouldShow = vo != null && vo.isEntityGoods && !vo.isTeaBakeGoods && ShopConfigDataManager.isInCustomWhiteList
        goodsReturnTipsContainer?.setViewVisible(shouldShow)
        dividerBelowUnconditionalReturnTips?.setViewVisible(!shouldShow)
    }

    override fun bindGoodsDetails(vo: GoodsEditVO?) {
        goodsTypePickTc?.setDetailText(vo?.typeTips)
        // The type picker is disabled while the goods is being created, or when vo is null.
        goodsTypePickTc.isEnabled = vo != null && !vo.isInCreating
        updateCategoryState(vo)
        updateBarcodeViews(vo)
        updateOptionalSections(
            vo?.isECardGoods ?: false,
            vo?.eCardVO?.validityType ?: 0
        )
        updateAfterSalesRefund(vo)
        val showSupportReturn = vo != null && vo.isEntityGoods && !vo.isTeaBakeGoods
        goodsSupportSevenDaysReturnSc?.setViewVisible(showSupportReturn)
        // The divider shows only when return is supported and the tips are hidden, so the divider
        // and the tips never appear together.
        val showReturnTips = showSupportReturn && ShopConfigDataManager.isInCustomWhiteList
        goodsReturnTipsContainer?.setViewVisible(showReturnTips)
        dividerBelowUnconditionalReturnTips?.setViewVisible(!showReturnTips && showSupportReturn)
        setPrepareTimeVisible(vo?.isTeaBakeGoods ?: false)
        // The first branch takes precedence. Tea-bake entity goods and a null vo match neither
        // branch and leave the delivery views as they are.
        when {
            vo?.isVirtualGoods == true || vo?.isECardGoods == true || vo?.isHotelGoods == true || vo?.isDistributionGoods == true -> {
                hideDeliveryViews()
            }
            vo?.isEntityGoods == true && vo.isTeaBakeGoods == false -> {
                updateDeliveryVisibility(vo.isExpressOn)
            }
            else -> Unit
        }
    }

    private fun updateAfterSalesRefund(vo: GoodsEditVO?) {
        goodsAfterSalesRefundContainer?.visibility =
            if (vo?.isECardGoods == true || vo?.isVirtualGoods == true) View.VISIBLE else View.GONE
    }

    fun updateBarcodeViews(vo: GoodsEditVO?) {
        if (isItemModuleEnabled()) {
            //如果是实体物品则修改为选择条形码
            goodsBarcodePickContainer.setViewVisible(vo != null && vo.isEntityGoods && !vo.isMultiSkuOn)
            goodsBarcodeInputContainer.setViewVisible(vo != null && !vo.isEntityGoods)
        }
    }

    override fun setBuyRightsLevel(buyRights: List<String>?) {
        // The second argument is true when the list is null or empty.
        goodsBuyRightsLevelPickTc?.setDetailText(joinWithSeparator(buyRights), buyRights.isNullOrEmpty())
    }

    override fun setBarcode(vo: GoodsEditVO?) {
        if (isItemModuleEnabled()) {
            updateBarcodeViews(vo)
            // Entity goods show the barcode as picker text. All other cases, including a null vo,
            // write it into the editable field.
            if (vo != null && vo.isEntityGoods) {
                goodsBarcodePickTc.setDetailText(vo.goodsBarCode)
            } else {
                goodsBarcodeInputEt.setText(vo?.goodsBarCode)
            }
        }
    }

    fun bindCategory(vo: GoodsEditVO?) {
        categoryQualificationView.categoryVal =
            vo?.categoryPropertiesVO?.categoryProVal
        // The hint is set first so it stays in place when the name list is null or empty.
        goodsNewCategoryPickTc?.setDetailText(getString(R.string.item_sdk_tips_pick_hint_default), true)
        val categoryNameList = vo?.categoryPropertiesVO?.fullCategoryNames
        if (categoryNameList != null && categoryNameList.isNotEmpty()) {
            var categoryNameStr = ""
            for (index in categoryNameList.indices) {
                // For example, ["A", "B", "C"] becomes "A/B/C", with no trailing slash.
                categoryNameStr += if (index < categoryNameList.size - 1) {
                    "${categoryNameList[index]}/"
                } else {
                    categoryNameList[index]
                }
            }
            goodsNewCategoryPickTc?.setDetailText(categoryNameStr)
        }

    }

    private fun updateSfdaSection(catePath: Long?) {
        //上传资质 根据类目id判断
        goodsQualificationImagePickContainer?.apply {
            // Each container matches exactly one category id, so at most one of the two is
            // visible.
            setViewVisible(catePath == 7000000L)
        }
        if (catePath == 4000000L) {
            goodsSfdaRecordNoInputContainer?.visibility = View.VISIBLE
            // An empty categoryPath leaves the current input text untouched.
            if (!TextUtils.isEmpty(categoryPath)) {
                et_sfda_record_no_input?.setText(categoryPath)
            }
        } else {
            goodsSfdaRecordNoInputContainer?.visibility = View.GONE
        }
    }

    private fun updateMediaAndQualification(vo: GoodsEditVO?, import: Boolean) {
        mediaPickView.initGridFragment(
            import,
            activity,
            childFragmentManager,
            vo,
            R.id.goodsMediaPickContainer,
            !StoreUtil.isManagerRole() || StoreUtil.isManagerRole() && (vo?.isSelfCreateGoods ?: false)
        )
        categoryQualificationView.bind(
            activity,
            goodsQualificationImagePickContainer,
            goodsSfdaRecordNoInputContainer,
            R.id.goodsQualificationImagePick
        )
    }

    override fun setCategoryPickVisible(visible: Boolean) {
        goodsNewCategoryPickContainer?.setViewVisible(visible)
        // The two category pickers never show together. In mode one or two, the old picker is
        // always hidden.
        goodsCategoriesPickContainer?.setViewVisible(!visible && !MobileItemModule.isModeOneOrTwo())
    }

    override fun setPrepareTimeVisible(visible: Boolean) {
        goodsPrepareTimeTc?.setViewVisible(visible)
        goodsPrepareTimeContainer?.setViewVisible(visible)
    }

    override fun showSaveConfirm(isError: Boolean) {
        // A goodsId of 0 means new goods, and then isError is ignored. For existing goods, isError
        // selects the SKU/price warning.
        val messageResId = if (0L != goodsId && isError) {
            R.string.item_sdk_msg_goods_save_goods_with_sku_or_price_edit
        } else if (0L == goodsId) {
            R.string.item_sdk_confirm_add_goods
        } else {
            R.string.item_sdk_confirm_update_goods
        }
        activity?.let {
            YzDialog.showMsgDialog(
                it,
                null,
                it.getString(messageResId),
                it.getString(R.string.item_sdk_confirm),
                object : OnYzDialogButtonClickListener {
                    override fun onClick(baseDialog: YzBaseDialog?, v: View?): Boolean {
                        editPresenter?.saveGoods()
                        return false
                    }
                }
            )
        }
    }
}
