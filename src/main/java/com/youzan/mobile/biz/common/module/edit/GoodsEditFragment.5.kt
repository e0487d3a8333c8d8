package com.youzan.mobile.biz.common.module.edit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.core.ShopConfigDataManager
import com.youzan.mobile.biz.common.module.edit.arch.GoodsEditContract
import com.youzan.mobile.biz.common.util.OnlineGoodsUtils
import com.youzan.mobile.biz.common.util.setViewVisible
import com.youzan.mobile.biz.common.weex.GoodsWeexUtils
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.wsc.component.pickerview.DeadlinePickerDialog
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment
import com.youzan.mobile.biz.wsc.utils.GoodsUtils
import com.youzan.mobile.rigorimagedragview.data.DraggableData
import io.reactivex.Observable

class GoodsEditFragment : BaseFragment(), GoodsEditContract.EditView {

  //是否可编辑
  private var editable = false

  private var deadlinePickerDialog: DeadlinePickerDialog ? = null

  private var numIid = 0L

  private var sourceId = 0L

  private var mainCategoryAdapter: ArrayAdapter<String>? = null

  private var subCategoryAdapter: ArrayAdapter<String>? = null

  private var selectedIndex = 0

  private var showMiniTop = false

  private var selectedText = ""

  fun showGuidePriceInput() {
    // Keeps the GoodsWeexUtils flag in step with the input's visibility.
    GoodsWeexUtils.setNewPrepareEnabled(true)
    goodsGuidePriceInputView?.visibility = View.VISIBLE
    // The tips row is hidden while numIid is 0, which is its value unless it was restored from
    // saved state.
    goodsGuidePriceInputTipsContainer?.visibility = if(0L == numIid) View.GONE else View.VISIBLE
  }

  fun hideGuidePriceInput() {
    GoodsWeexUtils.setNewPrepareEnabled(false)
    goodsGuidePriceInputView?.visibility = View.GONE
    goodsGuidePriceInputTipsContainer?.visibility = View.GONE
  }

  companion object

  override fun showGoodsVo(vo: GoodsEditVO?) {
    setGoodsGroupNames(vo?.goodsGroupNamesStr)

    bindGoodsBaseInfo(vo)
    // Same condition that locks the multi-SKU switch in bindPriceAndStock.
    if (vo?.isDistributionGoods == true || vo?.isPeriodGoods == true || (StoreUtil.isManagerRole() && vo?.isSelfCreateGoods == false )) {
      goodsSupportSevenDaysReturnSc?.isEnabled = false
    }
    if (vo?.isDistributionGoods == true) {
      goodsHolidayNotAvailableSwitch?.isEnabled = false
      goodsHolidayNotAvailableSwitch?.setOnClickListener {
        OnlineGoodsUtils.showToastById(context, R.string.item_sdk_fenxiao_sell_holiday_tips)
      }
    } else {
      // Non-managers can always edit; managers only for self-created goods, and a null flag counts
      // as not self-created.
      goodsHolidayNotAvailableSwitch?.isEnabled = if (!StoreUtil.isManagerRole()) true else vo?.isSelfCreateGoods?: false
    }
    goodsExchangeTc?.itemSwitch?.isChecked = vo?.isSupportExchange ?: false
    goodsHolidayNotAvailableSwitch?.itemSwitch?.isChecked = vo?.eCardVO?.holidayNotAvailable ?: false
    setTemplateText(vo?.goodsTemplateVO?.title)
    // Only the value 1 turns the switch on; null or any other number leaves it off.
    goodsMemberDiscountSc?.itemSwitch?.isChecked = vo?.isOpenMemberDiscount == 1
    goodsSupportSevenDaysReturnSc?.itemSwitch?.isChecked = vo?.isSupportReturnInSevenDays ?: false
    goodsIntroDetailSetTc?.isEnabled = if (!StoreUtil.isManagerRole()) true else vo?.isSelfCreateGoods?: false
    updateOptionalSections(vo?.isECardGoods ?: false, vo?.eCardVO?.validityType ?: 0)
    updateAfterSalesRefund(vo)
    getAttachActivity().invalidateOptionsMenu()
    if (vo?.isDistributionGoods == true) {
      goodsPostageTc?.setDetailText(getString(R.string.item_sdk_goods_post_fenxiao_no_support))
      distributionCategoryTipsTv?.visibility = View.VISIBLE
    }
    showStartSaleTime(vo)
    goodsBuyRightsSwitch?.itemSwitch?.isChecked = vo?.isOpenBuyRights ?: false
    setBuyRightsTags(vo?.buyRightsMemberTagList)
    setBuyRightsLevel(vo?.buyRightsLevelList)

    updateCategoryState(vo)
  }

  override fun setGoodsName(name: String ?) {
    goodsNameInputTet?.setText(name)
  }

  override fun showNewCategoryPath(path: String) {
    // An empty path shows the category hint instead of blank text.
    if (path == "") {
      goodsNewCategoryPickTc?.setDetailText(getString(R.string.item_sdk_choose_goods_intelligent_category_tips))
    } else {
      goodsNewCategoryPickTc?.setDetailText(path)
    }
  }

  fun setImageList(list: List<DraggableData>?) {
    list?.let { newCategoryQualificationPickView.setImageList(it) }
  }

  override fun buildSubmitObservable(): Observable<Boolean> {

    val newDraggableItem = ArrayList<DraggableData>()
    val selected: MutableList<Int>? = mGoodsImagePickView.getSelectedIndexes()

    var ids = ""
    if (selected != null){
      // Sorts in place so ids and entities follow the picker's image order rather than the order
      // the user tapped them.
      selected.sort()

      for (i: Int in 0 until selected.size) {
        // Joins the selected image ids with commas and no trailing comma, e.g. selected [2, 0]
        // becomes "id0,id2"; entities are collected in the same order so both lists line up.
        ids += mGoodsImagePickView.getImageIds()?.get(selected[i]) + (if (selected.size - 1 == i) "" else ",")
        newDraggableItem.add(mGoodsImagePickView.getImageEntities().get(selected[i]))
      }
    }
    val mediaId = mGoodsImagePickView.getMediaId()

    prepareSubmit()

    goodsEditPresenter?.setImages(ids, newDraggableItem,mediaId)

    goodsEditPresenter?.setGuidePrice(goodsGuidePriceInputView?.minPrice, goodsGuidePriceInputView?.maxPrice)

    goodsEditPresenter?.setCategory(goodsCategorySubSp.selectedItem?.toString(), goodsCategoryMainSp.selectedItem?.toString())

    goodsEditPresenter?.setQualifications(newCategoryQualificationPickView.getImages(), newCategoryQualificationPickView.getImageIds(), newCategoryQualificationPickView.getImageUrls())
    // Always emits true; all values have already been pushed to the presenter synchronously above.
    return Observable.just(true)
  }

  override fun applySelfCreateEditable(vo: GoodsEditVO?) {
    if (StoreUtil.isManagerRole() && vo?.isSelfCreateGoods == true) {
      enableEditableCells(vo)
    }
  }

  override fun bindPriceAndStock(vo: GoodsEditVO?) {
    if (vo?.hasMultiSkuSet() == true) {
      goodsMultiSkuSwitchCell?.itemSwitch?.isChecked = true
      goodsMultiSkuSetTc.setDetailText(getString(R.string.item_sdk_sku_batch_set_has_set))
    } else {
      goodsMultiSkuSwitchCell?.itemSwitch?.isChecked = false
      goodsPriceInput?.setText(formatPrice(vo?.goodsPrice, "0.00"))
      goodsCostPriceInput?.setText(formatPrice(vo?.goodsCostPrice))
      goodsGuidePriceInputView?.setMaxPrice(vo?.goodsMaxGuidePrice, StoreUtil.isManagerRole())
      goodsGuidePriceInputView?.setMinPrice(vo?.goodsMinGuidePrice, StoreUtil.isManagerRole())
      // A null quantity is shown as "0".
      goodsInventoryInput?.setText((vo?.goodsQuantity ?: 0L).toString())
      if (vo?.stockLocked == 1 || vo?.isDistributionGoods == true) {
        goodsInventoryInput.isEnabled = false
      } else {
        goodsInventoryInput.isEnabled = if(!StoreUtil.isManagerRole()) true else vo?.isSelfCreateGoods ?: false
      }
      if(StoreUtil.isManagerRole() && vo?.isSelfCreateGoods == false) {
        goodsInventoryInput.isEnabled = false
        goodsPriceInput?.isEnabled = false
        goodsWeightEt?.isEnabled = false
      }
      goodsHqInventoryContainer.setViewVisible(false)
      // 老板自定义分销库存，展示总部库存相关设置
      if (StoreUtil.isManagerRole() && ShopConfigDataManager.instance.isOpenCustomStock && vo?.isSelfCreateGoods == false) {
        goodsInventoryInput.isEnabled = true
        goodsHqInventoryContainer.setViewVisible(true)
        goodsHqInventoryEt?.setText(vo?.goodsHqQuantity?.toString() ?: "0")
      }
      // This block comes last so it overrides the earlier rules: the HQ container shows only for
      // admins, and inventory editing depends solely on canUseShopMode.
      if (MobileItemModule.isModeOneOrTwo()) {
        goodsHqInventoryContainer.setViewVisible(false)

        if (StoreUtil.isAdminRole()) {
          goodsHqInventoryContainer.setViewVisible(true)
          goodsHqInventoryEt.setTitle("总可售库存")
          goodsHqInventoryEt.setText(vo?.goodsManagedQuantity?.toString() ?: "0")
        }


        // A null base type is passed as 0.
        goodsInventoryInput.isEnabled = StoreUtil.canUseShopMode(vo?.goodsBaseType ?: 0)
      }
      goodsWeightEt?.setText(GoodsUtils.formatWeight(vo?.goodsWeight?.toFloat() ?: 0.0f))
    }
    // Applies to both the multi-SKU and single-SKU branches; the switch is only disabled here,
    // never re-enabled.
    if (vo?.isDistributionGoods == true || vo?.isPeriodGoods == true || (StoreUtil.isManagerRole() && vo?.isSelfCreateGoods == false )) {
      goodsMultiSkuSwitchCell?.isEnabled = false
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Results without data are not forwarded to the presenter.
    data?.let { goodsEditPresenter?.onActivityResult(requestCode, resultCode, it) }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    savedInstanceState?.let {
      // Restored before initGoods so the presenter receives the saved id; sourceId is not restored
      // and stays 0.
      numIid = it.getLong("STATE_NUMIID")
      showMiniTop = it.getBoolean("STATE_SHOW_MINI_TOP", false)
    }
    goodsEditPresenter?.initGoods(numIid, sourceId)
    goodsEditPresenter?.onCreate()
  }
}
