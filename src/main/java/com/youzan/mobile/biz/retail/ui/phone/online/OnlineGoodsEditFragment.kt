package com.youzan.mobile.biz.retail.ui.phone.online

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.module.property.PropertyManageFragment
import com.youzan.mobile.biz.common.weex.GoodsWeexUtils
import com.youzan.mobile.biz.retail.common.PortraitImagePickerActivity
import com.youzan.mobile.biz.retail.common.RxBus
import com.youzan.mobile.biz.retail.common.base.KAbsBaseFragment
import com.youzan.mobile.biz.retail.common.base.LiveResult
import com.youzan.mobile.biz.retail.common.base.WrapperActivity
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.http.dto.GoodsSPUDTO
import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsDetailDTO
import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO
import com.youzan.mobile.biz.retail.http.response.OnlineCreateGoodsResponse
import com.youzan.mobile.biz.retail.ui.phone.PhotoTakeBottomDialogFragment
import com.youzan.mobile.biz.retail.ui.phone.online.category.GoodsStockCategoryChooseFragment
import com.youzan.mobile.biz.retail.ui.phone.online.holder.OnlineGoodsEditViewHolder
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.retail.utils.toArrayList
import com.youzan.mobile.biz.retail.vm.CategoryVM
import com.youzan.mobile.biz.retail.vm.GoodsSKUVM
import com.youzan.mobile.biz.retail.vm.OnlineGoodsEditVM
import com.youzan.mobile.biz.retail.vm.StoreVM
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO
import com.youzan.mobile.biz.retail.vo.TransportModeDTO
import com.youzan.mobile.biz.retail.vo.TransportModeVO
import com.youzan.mobile.zanlog.Log
import com.youzan.wantui.widget.datapicker.PickerDataSheetFragment

/*
 * Screen that creates and edits online goods.
 */
class OnlineGoodsEditFragment : KAbsBaseFragment(), View.OnClickListener {

    companion object

    private var viewHolder: OnlineGoodsEditViewHolder? = null
    private lateinit var storeVM: StoreVM
    private lateinit var mGoodsSKUVM: GoodsSKUVM
    private lateinit var onlineGoodsEditVM: OnlineGoodsEditVM
    private lateinit var categoryVM: CategoryVM

    private var gson: Gson? = null
    private var photoTakeDialog: PhotoTakeBottomDialogFragment? = null

    private var mRequestedDetail: OnlineGoodsDetailVO? = null

    private var hasInitialized = false
    private var isEditing = false
    private var pageMode = 0
    private var unitSettings: java.util.ArrayList<UnitSettingsRequestDTO>? = null
    private var clickedViewId = 0
    private var transportModes: java.util.ArrayList<TransportModeVO> = java.util.ArrayList()
    private var isChecked: Boolean? = false
    private val categoryPickerSheetFragment by lazy { PickerDataSheetFragment() }

    private fun openImagePicker() {
        dismissPhotoDialog()
        val params = PortraitImagePickerActivity.PickParamsHolder().apply {
            if (clickedViewId == R.id.goods_provider_img) {
                setMaxCount(1)
            } else {
                // at most 15 pictures in total
                setMaxCount(
                    if (viewHolder!!.getPictureList() != null) {
                        // The provider image allows one pick; the goods gallery caps the total at
                        // 15, so with 10 pictures already held only 5 more can be chosen.
                        15 - viewHolder!!.getPictureList().size
                    } else {
                        15
                    }
                )
            }
        }
        // 16 is the request code; the activity-result handling must match it to route the chosen
        // pictures back.
        PortraitImagePickerActivity.select(this, params, 16)
    }

    private fun dismissPhotoDialog() {
        photoTakeDialog?.dismiss()
    }

    private fun createStockCategoryFragment() = GoodsStockCategoryChooseFragment().apply {
        val bundle = Bundle()
        bundle.putParcelableArrayList(
            "ARGS_STOCKS",
            (viewHolder!!.getGoodsDetail().stocks ?: emptyList())
                .filterTo(arrayListOf()) { it.skuCenterId > 0 }
        )
        arguments = bundle
    }

    private fun initCategory() {
        // Going back in the picker reloads the categories of the returned level; a null result
        // reloads from id 0.
        categoryPickerSheetFragment.onBackTrigger { pickedResult, _, _ ->
            querySpuCategories(pickedResult?.id ?: 0)
        }
        categoryPickerSheetFragment.onConfirmTrigger { categoryList ->
            viewHolder?.getGoodsDetail()?.leafCategoryPath = categoryList.joinToString(separator = " > ") { item -> item.name!! }
            viewHolder?.getGoodsDetail()?.leafCategoryId = categoryList.lastOrNull()?.id
            viewHolder?.refreshCategory()
        }
    }

    private fun loadOnlineGoodsEditData() {
        onlineGoodsEditVM.loadInitialData()
    }

    private fun observeViewModels() {
        onlineGoodsEditVM.getGoodsDetailLiveData().observe(this, Observer<LiveResult<OnlineGoodsDetailVO>> {
            // gson is dereferenced with !!, so it must be set before any LiveData can deliver a
            // value.
            Log.info("RetailGoodsEditFragment", "on get goods detail, result is %s", gson!!.toJson(it))
            dismissProgress()
            if (it == null) {
                ToastUtil.showToastRes(context, R.string.item_sdk_retail_goods_online_query_error)
                return@Observer
            }

            val throwable = it.error
            if (throwable != null) {
                ToastUtil.showToast(context, throwable.message)
                return@Observer
            }

            val goodsDetail = it.data
            if (goodsDetail != null) {
                viewHolder?.bindGoodsDetail(goodsDetail)
                // Saving follows binding so the stored copy reflects the loaded detail rather than
                // the blank form.
                callSaveGoods()
            } else {
                ToastUtil.showToastRes(context, R.string.item_sdk_retail_goods_online_query_error)
            }
        })
        onlineGoodsEditVM.getCreateGoodsLiveData().observe(this, Observer<LiveResult<OnlineCreateGoodsResponse>> {
            Log.info("RetailGoodsEditFragment", "on crate goods, result is %s", gson!!.toJson(it))
            dismissProgress()
            if (it == null) {
                ToastUtil.showToastRes(context, R.string.item_sdk_retail_goods_online_create_failed)
                return@Observer
            }

            val throwable = it.error
            if (throwable != null) {
                ToastUtil.showToast(context, throwable.message)
                return@Observer
            }

            val goods = it.data
            // A create counts as successful only when the response carries a positive itemId;
            // anything else shows the create-failed toast.
            if (goods != null && goods.itemId > 0) {
                // Broadcast on RxBus so other screens listening for "ONLINE_GOODS_CREATE" can
                // refresh.
                RxBus.getInstance().post(Intent("ONLINE_GOODS_CREATE"))
                // The new alias and id are written into the requested detail before it is turned
                // into a list item, so the applied item carries the server identity.
                mRequestedDetail?.run {
                    alias = goods.alias
                    id = goods.itemId
                    applyGoodsItem(mRequestedDetail!!.toGoodsListItemVo())
                }
            } else {
                ToastUtil.showToastRes(context, R.string.item_sdk_retail_goods_online_create_failed)
            }
        })
        onlineGoodsEditVM.getUpdateGoodsLiveData().observe(this, Observer<LiveResult<Boolean>> {
            Log.info("RetailGoodsEditFragment", "on update goods, result is %s", gson!!.toJson(it))
            dismissProgress()
            if (it == null) {
                ToastUtil.showToastRes(context, R.string.item_sdk_retail_goods_online_edit_failed)
                return@Observer
            }

            val throwable = it.error
            if (throwable != null) {
                ToastUtil.showToast(context, throwable.message)
                return@Observer
            }

            val updated = it.data
            // A null or false result counts as a failed update.
            if (updated != null && updated) {
                RxBus.getInstance().post(Intent("ONLINE_GOODS_EDIT"))
                if (mRequestedDetail != null) applyGoodsItem(mRequestedDetail!!.toGoodsListItemVo())
            } else {
                ToastUtil.showToastRes(context, R.string.item_sdk_retail_goods_online_edit_failed)
            }
        })

        onlineGoodsEditVM.getSwitchLiveData().observe(this, Observer<LiveResult<Boolean>> {
            if (it != null) {
                // Switch errors are ignored silently and the current switch state is kept.
                if (it.error != null) return@Observer
                viewHolder?.setSwitchState(it.data)
            }
        })

        onlineGoodsEditVM.getStoreCountLiveData().observe(this, Observer<LiveResult<Int>> {
            if (it == null) {
                return@Observer
            }

            val store = it.data
            // The store entry and page mode are set only for a positive store count; zero or null
            // leaves the page unchanged.
            if (store != null && store > 0) {
                viewHolder?.showStoreEntry()
                setPageMode(store)
            }
        })

        onlineGoodsEditVM.getTransportModeLiveData().observe(this, Observer<LiveResult<TransportModeDTO>> {
            dismissProgress()

            if (it == null) {
                return@Observer
            }

            // On error all three transport modes are shown as enabled, so the form stays usable
            // without the server answer.
            if (it.error != null) {
                ToastUtil.showToast(context, it.error?.message)
                refreshTransportModes(true, true, true)
                return@Observer
            }

            val transportModeDTO: TransportModeDTO? = it.data
            if (transportModeDTO != null) {
                    refreshTransportModes(
                        transportModeDTO.express,
                        transportModeDTO.cityDelivery,
                        transportModeDTO.selfPick
                    )
            }
        })

        mGoodsSKUVM.getSpuLiveData().observe(this, Observer<LiveResult<GoodsSPUDTO>> {
            dismissProgress()
            if (it == null) {
                return@Observer
            }

            val throwable = it.error
            if (throwable != null) {
                ToastUtil.showToast(context, throwable.message)
                return@Observer
            }

            val spudto = it.data
            if (spudto != null) {
                bindSpu(spudto)
            }
        })

        // Order matters: detail loading and edit mode are set before setEditing, and saveGoods
        // runs only for new goods so an existing item is not saved before its detail arrives.
        arguments?.let {
            // An id of 0 or less means create mode; no detail is requested.
            var goodsId = it.getLong("EXTRA_ONLINE_GOODS_ID", 0)
            if (goodsId > 0) {
                showProgress()
                onlineGoodsEditVM.loadGoodsDetail(goodsId)
                setGoodsId(goodsId)
                Log.info("RetailGoodsEditFragment", "get goods detail, goodsId is %d", goodsId)
                isEditing = true
                viewHolder?.setEditMode()
            }

            // goodsId is reused for the SPU id, which is fetched whether or not an item id was
            // given.
            goodsId = it.getLong("EXTRA_SPU_ID", 0)
            fetchSpuDetail(goodsId)
            viewHolder?.setEditing(isEditing)
            if (!isEditing) {
                saveGoods()
            }
        }
        // Category callbacks and initial data are set up even when no arguments were passed.
        initCategory()
        loadOnlineGoodsEditData()
    }

    private fun hasAdminRole(): Boolean {
        return StoreUtil.isAdminRole()
    }

    private fun hasStockPermission(): Boolean {
        return StoreUtil.canEditStock()
    }

    private fun hasWeightPermission(): Boolean {
        return StoreUtil.canEditWeight()
    }

    private fun isShopRoleOwner(): Boolean {
        return MobileItemModule.getRetailInterface().getRole() ==
                StoreUtil.ShopRole.getRoleZero()
    }

    private fun isPrepareTimeConsistent(): Boolean {
        val skuAggregateModelList = viewHolder?.getGoodsDetail()?.itemSkuMarkAggregateModelList
        // An absent or empty SKU list counts as consistent.
        if (skuAggregateModelList != null && skuAggregateModelList.size > 0) {
            // A SKU without a prepare time counts as 0 for the first entry only; a later entry
            // with a null time will differ from it and make the result false.
            val firstPrepareTime = skuAggregateModelList[0].prepareTimeMark?.prepareTime ?: 0L
            for (aggregateModel: OnlineGoodsDetailDTO.ItemSkuMarkAggregateModel? in skuAggregateModelList) {
                if (firstPrepareTime != aggregateModel?.prepareTimeMark?.prepareTime) {
                    return false
                }
            }
        }
        return true
    }

    private fun showPrepareTimeWeex() {
        // The prepare-time page edits one shared value, so it is refused while SKUs hold different
        // times.
        if (!isPrepareTimeConsistent()) {
            ToastUtil.showToast(context, getString(R.string.item_sdk_cake_bake_warn_info))
            return
        }
        val param = HashMap<String, Any>()
        // The item-level prepare time is sent, defaulting to 0 when absent.
        val prepareTime = viewHolder?.getGoodsDetail()?.itemMarkAggregateModel?.prepareTimeMark?.prepareTime
            ?: 0L
        param["time"] = prepareTime

        GoodsWeexUtils.openNewPrepareTime(activity, param)
    }

    private fun openPropertyManage() {
        val bundle = Bundle()
        bundle.putParcelableArrayList("ARGS_GOODS_PROPERTY",
            viewHolder!!.getGoodsDetail().goodsPropertyVOList?.toArrayList())
        // 80 is the request code the result handler must match for property changes.
        WrapperActivity.startForResult(this, PropertyManageFragment::class.java, bundle, 80)
    }

}
