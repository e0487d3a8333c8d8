/*
 * Runs the online goods create and edit screen. onViewCreated builds the view holder, registers
 * the LiveData observers and wires throttled click streams to pickers, Weex pages and child
 * screens. Their answers return through onActivityResult, keyed by request code, or through the
 * Weex data callback, and are written into the holder. Launch arguments decide the mode: a
 * positive goods id loads an existing detail for editing, and an SPU id loads SPU data that
 * onSelectSkuGoods maps onto a stock. Saving collects the holder's detail into mRequestedDetail,
 * creates or updates it, and the observers close the screen through finishWithResult.
 */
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
import com.youzan.mobile.biz.retail.common.base.utils.DateUtil
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import android.content.Context
import android.net.Uri
import android.os.Parcelable
import com.youzan.mobile.biz.retail.common.base.widget.timepicker.DateTimePickerFragment
import com.youzan.mobile.biz.retail.ui.phone.MultiUnitSelectTextFragment
import com.youzan.mobile.biz.retail.ui.phone.multisku.GoodsSelectSKUFragment
import android.app.Activity
import com.youzan.mobile.biz.retail.http.dto.DeliveryTemplateItemDTO
import com.youzan.mobile.biz.retail.ui.phone.MultiSelectTextFragment
import com.youzan.mobile.biz.retail.utils.isNullOrEmpty
import com.youzan.mobile.biz.retail.widget.SimpleItemTextView
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity
import com.youzan.mobile.biz.wsc.utils.CommonUtils
import com.youzan.mobile.picker.PictureMedia
import com.youzan.mobile.picker.core.MediaEntity
import com.youzan.wantui.widget.showFragmentMessage
import android.arch.lifecycle.ViewModelProviders
import com.youzan.mobile.biz.retail.http.dto.category.GoodsCategoryDTO
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import android.support.v7.widget.AppCompatButton
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.retail.ui.phone.ImageGalleryActivity
import com.youzan.mobile.biz.retail.vo.GoodsListItemVO
import com.youzan.yzimg.YzImgView
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import com.youzan.mobile.biz.retail.utils.toObservableV2
import com.youzan.mobile.biz.retail.vo.category.GoodsCategoryVO
import com.youzan.mobile.biz.wsc.utils.JsonUtils
import com.youzan.mobile.rigorimagedragview.data.DraggableData
import io.reactivex.Observable
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.retail.http.dto.SKUTuple
import com.youzan.mobile.biz.retail.http.dto.toSkuVO
import com.youzan.mobile.biz.retail.utils.centsToYuan
import com.youzan.mobile.biz.retail.utils.parsePictures
import java.math.BigDecimal
import java.math.RoundingMode

/*
 * Screen that creates and edits online goods.
 */
class OnlineGoodsEditFragment : KAbsBaseFragment(), View.OnClickListener {


    /**
     * Created in onViewCreated. Most methods dereference it with !!, so they must not run before
     * the view exists.
     */
    private var viewHolder: OnlineGoodsEditViewHolder? = null

    private lateinit var storeVM: StoreVM

    private lateinit var mGoodsSKUVM: GoodsSKUVM

    private lateinit var onlineGoodsEditVM: OnlineGoodsEditVM

    private lateinit var categoryVM: CategoryVM

    private var gson: Gson? = null

    private var photoTakeDialog: PhotoTakeBottomDialogFragment? = null

    /**
     * Set by sendOnShelf and sendToStore just before the request. The create and update observers
     * turn it into the result item. When it is null, a successful save does not finish the screen.
     */
    private var mRequestedDetail: OnlineGoodsDetailVO? = null

    /**
     * Becomes true when the store config screen (request 18) returns data. Together with isEditing
     * it decides hasShelfFlag.
     */
    private var hasInitialized = false

    /**
     * Set when the arguments carry a positive EXTRA_ONLINE_GOODS_ID. It blocks the goods type
     * picker and forces the three whole-availability flags to true in refreshTransportModes.
     */
    private var isEditing = false

    /**
     * Stays 0 until the store count observer receives a positive count, which is then stored here
     * and checked by openSkuSelect.
     */
    private var pageMode = 0

    /**
     * Holds units with saleStatus 1, rebuilt by a Gson round trip in onSelectSkuGoods and
     * setUnitSettingDatas. It is null when no unit qualifies. Request 64 rewrites the isChecked
     * and weight fields of its entries.
     */
    private var unitSettings: java.util.ArrayList<UnitSettingsRequestDTO>? = null

    /**
     * Set by selectViewId. The image pickers compare it with R.id.goods_provider_img to limit the
     * pick to one image, and request 16/17 uses it to decide between uploading the provider image
     * and adding goods pictures.
     */
    private var clickedViewId = 0

    /**
     * Rebuilt by refreshTransportModes with three entries in the order express, city delivery,
     * self pick. syncSelectedStates, openSkuSelect and openMultiUnitSelect read them by position
     * 0, 1 and 2.
     */
    private var transportModes: java.util.ArrayList<TransportModeVO> = java.util.ArrayList()

    /**
     * Receives heavyContinued from the loaded distribution mark in refreshTransportModes. Readers
     * treat null as false.
     */
    private var isChecked: Boolean? = false

    /**
     * Built on first access. initCategory installs its data loader and select listener before
     * showCategoryPicker shows it.
     */
    private val categoryPickerSheetFragment by lazy(CategoryPickerSheetFactory)

    /**
     * Starts the gallery picker with request code 16. A provider image allows one pick; otherwise
     * the limit is 15 minus the pictures already present, so 4 existing pictures leave room for
     * 11.
     */
    private fun openImagePicker() {
        dismissPhotoDialog()
        val params = PortraitImagePickerActivity.PickParamsHolder().apply {
            if (clickedViewId == R.id.goods_provider_img) {
                setMaxCount(1)
            } else {
                // at most 15 pictures in total
                setMaxCount(
                    if (viewHolder!!.getPictureList() != null) {
                        15 - viewHolder!!.getPictureList().size
                    } else {
                        15
                    }
                )
            }
        }
        PortraitImagePickerActivity.select(this, params, 16)
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even after state has been saved. Clearing the
     * field makes showPhotoTakeDialog create a fresh dialog next time.
     */
    private fun dismissPhotoDialog() {
        if (photoTakeDialog != null && photoTakeDialog!!.isAdded) {
            photoTakeDialog!!.dismissAllowingStateLoss()
        }
        photoTakeDialog = null
    }

    /**
     * Hands the chooser only the stocks with skuCenterId above 0. A null stock list becomes an
     * empty argument list, not a missing one.
     */
    private fun createStockCategoryFragment() = GoodsStockCategoryChooseFragment().apply {
        val bundle = Bundle()
        bundle.putParcelableArrayList(
            "ARGS_STOCKS",
            (viewHolder!!.getGoodsDetail().stocks ?: emptyList())
                .filterTo(arrayListOf()) { it.skuCenterId > 0 }
        )
        arguments = bundle
    }

    /**
     * The loader asks for the children of the picked category, using 0 at the root. On selection
     * the names are joined with " > ", so Food, Fruit, Apple becomes "Food > Fruit > Apple", and
     * the last entry's id becomes the leaf id. An empty selection gives an empty path and a null
     * id.
     */
    private fun initCategory() {
        categoryPickerSheetFragment.setDataLoader { pickedResult, _, _ ->
            fetchSpuCategories(pickedResult?.id ?: 0)
        }
        categoryPickerSheetFragment.setSelectListener { categoryList ->
            viewHolder?.getGoodsDetail()?.leafCategoryPath = categoryList.joinToString(separator = " > ") { item -> item.name }
            viewHolder?.getGoodsDetail()?.leafCategoryId = categoryList.lastOrNull()?.id
            viewHolder?.refreshCategory()
        }
    }

    private fun loadOnlineGoodsEditData() {
        onlineGoodsEditVM.loadInitialData()
    }

    /**
     * Must run after viewHolder exists, because the argument handling at the end calls into the
     * holder. Observers are registered first, so results from the loads started below are not
     * missed.
     */
    private fun observeViewModels() {
        // On success the detail is bound before saveGoods runs. saveGoods leads to
        // refreshTransportModes, which reads the loaded detail's distribution mark, so binding
        // must come first.
        onlineGoodsEditVM.getGoodsDetailLiveData().observe(this, Observer<LiveResult<OnlineGoodsDetailVO>> {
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
                saveGoods()
            } else {
                ToastUtil.showToastRes(context, R.string.item_sdk_retail_goods_online_query_error)
            }
        })
        // Success requires an item id above 0. The returned alias and id are copied into
        // mRequestedDetail before it is turned into the list item passed to finishWithResult.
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
            if (goods != null && goods.itemId > 0) {
                // Broadcasts the creation on RxBus so other subscribers can react before this
                // screen finishes.
                RxBus.getInstance().post(Intent("ONLINE_GOODS_CREATE"))
                mRequestedDetail?.run {
                    alias = goods.alias
                    id = goods.itemId
                    finishWithResult(mRequestedDetail!!.toGoodsListItemVo())
                }
            } else {
                ToastUtil.showToastRes(context, R.string.item_sdk_retail_goods_online_create_failed)
            }
        })
        // Only a true payload counts as success. Null or false shows the edit-failed toast, and an
        // error shows its own message.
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
            if (updated != null && updated) {
                RxBus.getInstance().post(Intent("ONLINE_GOODS_EDIT"))
                if (mRequestedDetail != null) finishWithResult(mRequestedDetail!!.toGoodsListItemVo())
            } else {
                ToastUtil.showToastRes(context, R.string.item_sdk_retail_goods_online_edit_failed)
            }
        })

        // Errors are dropped silently here; only a successful result updates the holder's switch.
        onlineGoodsEditVM.getSwitchLiveData().observe(this, Observer<LiveResult<Boolean>> {
            if (it != null) {
                if (it.error != null) return@Observer
                viewHolder?.setSwitchState(it.data)
            }
        })

        // A positive store count reveals the store entry and is stored in pageMode; zero, null or
        // a missing result leaves both unchanged.
        onlineGoodsEditVM.getStoreCountLiveData().observe(this, Observer<LiveResult<Int>> {
            if (it == null) {
                return@Observer
            }

            val store = it.data
            if (store != null && store > 0) {
                viewHolder?.showStoreEntry()
                pageMode = store
            }
        })

        // On error, every mode is treated as allowed by passing true for all three flags. A null
        // payload changes nothing.
        onlineGoodsEditVM.getTransportModeLiveData().observe(this, Observer<LiveResult<TransportModeDTO>> {
            dismissProgress()

            if (it == null) {
                return@Observer
            }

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

        // Delivers the SPU loaded by loadGoodsDetail, from the arguments or from request 7, into
        // onSelectSkuGoods.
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
                onSelectSkuGoods(spudto)
            }
        })

        // With a positive goods id the screen enters edit mode: it loads the detail and the stock
        // count, and waits for the detail observer before building transport modes. In create mode
        // saveGoods runs at once, so the modes are built from defaults and the server answer.
        arguments?.let {
            var goodsId = it.getLong("EXTRA_ONLINE_GOODS_ID", 0)
            if (goodsId > 0) {
                showProgress()
                onlineGoodsEditVM.loadGoodsDetail(goodsId)
                setGoodsId(goodsId)
                Log.info("RetailGoodsEditFragment", "get goods detail, goodsId is %d", goodsId)
                isEditing = true
                viewHolder?.setEditMode()
            }

            // The same variable is reused for EXTRA_SPU_ID. loadGoodsDetail ignores 0, so an
            // absent SPU id starts no load.
            goodsId = it.getLong("EXTRA_SPU_ID", 0)
            loadGoodsDetail(goodsId)
            viewHolder?.setEditing(isEditing)
            if (!isEditing) {
                saveGoods()
            }
        }
        initCategory()
        loadOnlineGoodsEditData()
    }

    private fun hasAdminRole(): Boolean {
        return StoreUtil.isAdminRole
    }

    private fun hasStockPermission(): Boolean {
        return StoreUtil.canEditStock()
    }

    private fun hasWeightPermission(): Boolean {
        return StoreUtil.canEditWeight()
    }

    private fun isShopRoleOwner(): Boolean {
        return MobileItemModule.retailInterface.getShopRole() ==
                StoreUtil.ShopRole.roleZero
    }

    /**
     * Returns true when the list is null or empty. For example, times 30, 30 and 30 give true,
     * while 30 and 45 give false and make showPrepareTimeWeex refuse to open.
     */
    private fun isPrepareTimeConsistent(): Boolean {
        val skuAggregateModelList = viewHolder?.getGoodsDetail()?.itemSkuMarkAggregateModelList
        if (skuAggregateModelList != null && skuAggregateModelList.size > 0) {
            // A SKU without a prepare time counts as 0 for every entry, so SKUs with no time set
            // all match each other.
            val firstPrepareTime = skuAggregateModelList[0].prepareTimeMark?.prepareTime ?: 0L
            for (aggregateModel: OnlineGoodsDetailDTO.ItemSkuMarkAggregateModel? in skuAggregateModelList) {
                if (firstPrepareTime != (aggregateModel?.prepareTimeMark?.prepareTime ?: 0L)) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Sends the aggregate prepare time, or 0 when none is set. The chosen value comes back through
     * the Weex callback under "cakeBakePrepareTime" and is applied by updatePrepareTime.
     */
    private fun showPrepareTimeWeex() {
        if (!isPrepareTimeConsistent()) {
            ToastUtil.showToast(context, getString(R.string.item_sdk_cake_bake_warn_info))
            return
        }
        val param = HashMap<String, Any>()
        val prepareTime = viewHolder?.getGoodsDetail()?.itemMarkAggregateModel?.prepareTimeMark?.prepareTime
            ?: 0L
        param["time"] = prepareTime

        GoodsWeexUtils.openNewPrepareTime(activity, param)
    }

    /**
     * A null property list puts a null entry into the bundle. Request 80 returns the edited list
     * to applyGoodsProperties.
     */
    private fun openPropertyManage() {
        val bundle = Bundle()
        bundle.putParcelableArrayList("ARGS_GOODS_PROPERTY",
            viewHolder!!.getGoodsDetail().goodsPropertyVOList?.toArrayList())
        WrapperActivity.startForResult(this, PropertyManageFragment::class.java, bundle, 80)
    }



    /**
     * Creates an empty virtual model on the holder first, so the copy below has a source. The page
     * gets the copy, and updateVirtualExtral later adds the day back for validity type 2.
     */
    private fun openVirtualExpireWeex() {
        val map = hashMapOf<String, Any>()
        if(viewHolder?.getItemData()?.virtualExtral == null){
            viewHolder?.getItemData()?.virtualExtral = OnlineGoodsDetailVO.VirtualExtralModel()
        }
        val model = viewHolder?.getItemData()?.virtualExtral?.let {
            // The Gson round trip yields a separate object, so shifting its end date leaves the
            // holder's model untouched. The map keeps a reference to this copy, so the change at
            // the next step still reaches the page.
            gson!!.fromJson(gson!!.toJson(it), OnlineGoodsDetailVO.VirtualExtralModel::class.java)
        }
        model?.let {
            map["virtualModel"] = it
        }
        var end = model?.itemValidityEnd
        if(end != null && end > 0){
            // Moves the validity end back one day, then divides by 1000 to turn the
            // millisecond result into seconds. The shifted value is written only into the copy
            // sent to the page. A missing or non-positive end is left as it is.
            end = DateUtil.addDaysToTimestamp(end, "yyyy-MM-dd", -1)/1000
            model?.itemValidityEnd = end
        }
        GoodsWeexUtils.openCardEffectiveLimitDate(activity, map)
    }

    /**
     * Unlike the expiry page, this one receives the holder's own virtual model object rather than
     * a copy.
     */
    private fun openVirtualSettingsWeex() {
        val map = hashMapOf<String, Any>()
        if(viewHolder?.getItemData()?.virtualExtral == null){
            viewHolder?.getItemData()?.virtualExtral = OnlineGoodsDetailVO.VirtualExtralModel()
        }
        viewHolder?.getItemData()?.virtualExtral?.let {
            map["virtualModel"] = it
        }
        GoodsWeexUtils.openCardEffectiveStartDate(activity, map)
    }

    /**
     * Passes the virtual model, the refund mark when one exists, and the goods type, using 0 when
     * the holder has none. The answer returns under "refundService" to updateRefundMark.
     */
    private fun openRefundWeex() {
        val map = hashMapOf<String, Any>()
        if(viewHolder?.getItemData()?.virtualExtral == null){
            viewHolder?.getItemData()?.virtualExtral = OnlineGoodsDetailVO.VirtualExtralModel()
        }
        viewHolder?.getItemData()?.virtualExtral?.let {
            map["virtualModel"] = it
        }
        viewHolder?.getItemData()?.itemMarkAggregateModel?.refundMark?.let {
            map["refundMark"] = it
        }
        map["virtualType"] = viewHolder?.getItemData()?.isVirtual ?: 0
        GoodsWeexUtils.openServiceAfterSell(activity, map)
    }

    /**
     * Sends an empty string when no instructions exist. The edited text returns under
     * "eCardInstructions" to setVirtualInstructions.
     */
    private fun openInstructionsWeex() {
        val map = hashMapOf<String, Any>()
        if(viewHolder?.getItemData()?.virtualExtral == null){
            viewHolder?.getItemData()?.virtualExtral = OnlineGoodsDetailVO.VirtualExtralModel()
        }
        map["instructions"] = viewHolder?.getItemData()?.virtualExtral?.instructions ?: ""
        GoodsWeexUtils.openUsingInstructions(activity, map)
    }

    /**
     * Despite its name, this only sets up transport modes. A shop owner asks the server with a
     * null goods id, and the transport observer then calls refreshTransportModes. Other roles skip
     * the request and mark all three modes as allowed.
     */
    private fun saveGoods() {
        if (isShopRoleOwner()) {
            showProgress()
            onlineGoodsEditVM.loadTransportMode(null)
        } else {
            refreshTransportModes(true, true, true)
        }
    }

    /**
     * Expects the three entries built by refreshTransportModes; with fewer entries the indexing
     * throws. Positions 0, 1 and 2 are express, city delivery and self pick.
     */
    private fun syncSelectedStates() {
        val normalSelect = transportModes[0].isSelected
        val crossBorderSelect = transportModes[1].isSelected
        val autoTakeSelect = transportModes[2].isSelected
        viewHolder!!.updateTransportModes(normalSelect, crossBorderSelect, autoTakeSelect)
    }

    /**
     * 分类选择组件
     */
    private fun showCategoryPicker() {
        val sheet = categoryPickerSheetFragment
        sheet.showSheet(activity!!.supportFragmentManager)
    }

    /**
     * 微商城商品组别选择组件
     */
    private fun selectGoodsGroup() {
        // Sends the selected group ids as a JSON array such as [12,34]. When no groups are set,
        // the extra is omitted. The result returns under request 2.
        Log.info("RetailGoodsEditFragment", "selectGoodsGroup")
        val intent = Intent(context, OnlineGoodsModifyGroupActivity::class.java)
        if (viewHolder!!.getItemData().selectGroups != null) {
            val ids = arrayListOf<Long>()
            for (group in viewHolder!!.getItemData().selectGroups) {
                ids.add(group.groupId)
            }
            val gson = GsonSingleton.getInstance()
            val idsStr = gson.toJson(ids)
            Log.info("RetailGoodsEditFragment",
                "selectGoodsGroup, groupIds = %s", idsStr)
            intent.putExtra("EXTRA_ONLINE_GROUP_IDS", idsStr)
        }
        startActivityForResult(intent, 2)
    }

    /**
     * 微商城商品类型选择组件
     */
    private fun selectGoodsType() {
        // An edited goods cannot change type. A type of 0 whose holder reports a locked type is
        // sent to the picker as 4 instead of 0.
        if (isEditing) {
            ToastUtil.show(context, R.string.item_sdk_retail_goods_online_type_not_editable)
            return
        }
        Log.info("RetailGoodsEditFragment", "selectGoodsType, isVirtual = %s",
            viewHolder!!.getItemData().isVirtual.toString())
        var currentType = viewHolder!!.getItemData().isVirtual
        if (viewHolder?.getItemData()?.isVirtual == 0 && viewHolder?.isTypeLocked() == true) {
            currentType = 4
        }
        val intent = Intent(context, OnlineGoodsSelectTypeActivity::class.java)
        intent.putExtra("EXTRA_ONLINE_GOODS_TYPE", currentType)
        startActivityForResult(intent, 1)
    }

    /**选择进销存分类*/
    private fun selectStockCategory() {
        // The stock picked in the chooser goes to bindStockCategory, which may load its properties
        // before binding.
        val fragment = createStockCategoryFragment()
        fragment.setOnOnlineStockChosen { bindStockCategory(this) }
        fragment.showWithMode(activity!!.supportFragmentManager)
    }

    /**
     * 上架
     */
    private fun sendOnShelf() {
        // The detail is collected before applyEdits. It is stored in mRequestedDetail before any
        // request, so the observers can finish the screen. syncSelectedStates pushes the current
        // transport choices into the holder, and a transport mode request is issued alongside the
        // save.
        Log.info("RetailGoodsEditFragment", "sendOnShelf")
        if (viewHolder!!.check()) {
            showProgress()
            //计算快递方式
            val detail = viewHolder!!.collectGoodsDetail()
            viewHolder!!.applyEdits()
            detail.isDisplay = 1
            syncSelectedStates()
            mRequestedDetail = detail
            onlineGoodsEditVM.loadTransportMode(viewHolder!!.getGoodsId())

            // Copies the holder's video id into the detail before it is sent.
            detail.videoId = viewHolder?.getVideoId()

            // An id above 0 means the goods already exist, so they are updated; otherwise they are
            // created. When a video is attached but its id is still 0, the video is uploaded
            // first, with true for the create path and false for the update path.
            if (detail.id > 0) {
                if (null != viewHolder?.getVideoData() && viewHolder?.getVideoId() == 0L) {
                    viewHolder?.getVideoData()?.let { onlineGoodsEditVM.uploadVideo(false, context!!, it, detail) }
                } else {
                    onlineGoodsEditVM.updateGoodsDetail(detail)
                }
            } else {
                if (null != viewHolder?.getVideoData() && viewHolder?.getVideoId() == 0L) {
                    viewHolder?.getVideoData()?.let { onlineGoodsEditVM.uploadVideo(true, context!!, it, detail) }
                } else {
                    onlineGoodsEditVM.createGoodsDetail(detail)
                }
            }
        }
    }

    /**
     * 放入仓库
     */
    private fun sendToStore() {
        // Follows the same steps as sendOnShelf, except that isDisplay is 0, so the saved goods
        // stay off the shelf.
        Log.info("RetailGoodsEditFragment", "sendToStore")
        if (viewHolder!!.check()) {
            showProgress()
            //计算快递方式
            val detail = viewHolder!!.collectGoodsDetail()
            viewHolder!!.applyEdits()
            detail.isDisplay = 0
            syncSelectedStates()
            mRequestedDetail = detail
            onlineGoodsEditVM.loadTransportMode(viewHolder!!.getGoodsId())
            if (detail.id > 0) {
                if (null != viewHolder?.getVideoData() && viewHolder?.getVideoId() == 0L) {
                    viewHolder?.getVideoData()?.let { onlineGoodsEditVM.uploadVideo(false, context!!, it, detail) }
                } else {
                    onlineGoodsEditVM.updateGoodsDetail(detail)
                }
            } else {
                if (null != viewHolder?.getVideoData() && viewHolder?.getVideoId() == 0L) {
                    viewHolder?.getVideoData()?.let { onlineGoodsEditVM.uploadVideo(true, context!!, it, detail) }
                } else {
                    onlineGoodsEditVM.createGoodsDetail(detail)
                }
            }
        }
    }





    /**
     * Existing level ids are sent as JSON when present. The picked levels return under request 8
     * and go to setAccountLevels.
     */
    private fun startAccountLevelSelect() {
        Log.info("RetailGoodsEditFragment", "setAccountLevel")
        val intent: Intent = Intent(context, OnlineSelectAccountLevelActivity::class.java)
        if (viewHolder!!.getGoodsDetail().umpLevelIds != null) {
            val s: String = GsonSingleton.getInstance().toJson(viewHolder!!.getGoodsDetail().umpLevelIds)
            Log.info("RetailGoodsEditFragment", "setAccountLevel, umpLevelIds is %s", s)
            intent.putExtra("EXTRA_ONLINE_ACCOUNT_LEVEL_IDS", s)
        }
        startActivityForResult(intent, 8)
    }

    /**
     * Mirrors the level picker for tags; the result returns under request 9 and goes to
     * setAccountTags.
     */
    private fun startAccountTagSelect() {
        Log.info("RetailGoodsEditFragment", "setAccountTag")
        val intent: Intent = Intent(context, OnlineSelectAccountTagActivity::class.java)
        if (viewHolder!!.getGoodsDetail().umpTagIds != null) {
            val s: String = GsonSingleton.getInstance().toJson(viewHolder!!.getGoodsDetail().umpTagIds)
            Log.info("RetailGoodsEditFragment", "setAccountTag, umpTagIds is %s", s)
            intent.putExtra("EXTRA_ONLINE_ACCOUNT_TAG_IDS", s)
        }
        startActivityForResult(intent, 9)
    }

    /**
     * Sends the current postage and template id. Request 3 returns both, and a missing postage
     * comes back as 0.
     */
    private fun showFreightSetting() {
        val str: String = viewHolder!!.getGoodsDetail().postage.toString()
        val lo: Long? = viewHolder!!.getGoodsDetail().deliveryTemplateId
        Log.info("RetailGoodsEditFragment", "setFreight, postage = %s , deliveryTemplateId = %s", *arrayOf<Any>(str, lo.toString()))
        val intent: Intent = Intent(context, FreightSettingActivity::class.java)
        intent.putExtra("EXTRA_ONLINE_FREIGHT_PRICE", viewHolder!!.getGoodsDetail().postage)
        intent.putExtra("EXTRA_ONLINE_DELIVERY_TEMPLATE_ID", viewHolder!!.getGoodsDetail().deliveryTemplateId)
        startActivityForResult(intent, 3)
    }

    /**
     * A manager role gets a non-editable list with next-select enabled, and other roles get the
     * reverse. The transport flags are added only when transportModes has been built, since they
     * index positions 0 and 1.
     */
    private fun openSkuSelect() {
        Log.info("RetailGoodsEditFragment", "setMulti")
        // The SKU picker opens only when the goods has no SKU set yet or pageMode is zero or
        // below; otherwise a toast shows the current pageMode and nothing opens.
        if (!hasSkuSet() || pageMode <= 0) {
            val bundle: Bundle = Bundle()
            val isManagerRole: Boolean = StoreUtil.isManagerRole
            bundle.putInt("EXTRA_SKU_SOURCE", 1)
            if (!(viewHolder!!.getGoodsDetail().stocks == null)) {
                Log.info("RetailGoodsEditFragment", "setMulti， stocks is %s", *arrayOf<Any>(gson!!.toJson(viewHolder!!.getGoodsDetail().stocks)))
                bundle.putParcelableArrayList("EXTRA_ONLINE_STOCKS", ArrayList<Parcelable>(viewHolder!!.getGoodsDetail().stocks))
            }
            if (!(viewHolder!!.getGoodsDetail().skus == null)) {
                Log.info("RetailGoodsEditFragment", "setMulti， skus is %s", *arrayOf<Any>(gson!!.toJson(viewHolder!!.getGoodsDetail().skus)))
                bundle.putParcelableArrayList("EXTRA_ONLINE_SKUS", ArrayList<Parcelable>(viewHolder!!.getGoodsDetail().skus))
            }
            Log.info("RetailGoodsEditFragment", "setMulti， isVirtual is %b", *arrayOf<Any>(viewHolder!!.getGoodsDetail().isVirtual))
            bundle.putInt("EXTRA_ONLINE_GOODS_TYPE", viewHolder!!.getGoodsDetail().isVirtual)
            if (!(viewHolder!!.getGoodsDetail().deliveryTemplateInfo == null)) {
                Log.info("RetailGoodsEditFragment", "setMulti，deliveryTemplateInfo is %s", *arrayOf<Any>(gson!!.toJson(viewHolder!!.getGoodsDetail().deliveryTemplateInfo)))
                bundle.putParcelable("EXTRA_ONLINE_DELIVERY_TEMPLATE", viewHolder!!.getGoodsDetail().deliveryTemplateInfo)
            }
            bundle.putLong("EXTRA_ONLINE_DELIVERY_TEMPLATE_ID", viewHolder!!.getGoodsDetail().deliveryTemplateId)
            bundle.putBoolean("EXTRA_MULTI_SKU_EDITABLE", !isManagerRole)
            bundle.putBoolean("EXTRA_NEXT_SELECT", isManagerRole)
            if (!transportModes.isEmpty()) {
                bundle.putBoolean("EXTRA_SELECT_EXPRESS", transportModes[0].isSelected)
                bundle.putBoolean("EXTRA_SELECT_CITY_DELIVERY", transportModes[1].isSelected)
                bundle.putBoolean("EXTRA_HEAVY_CONTINUED", viewHolder!!.getGoodsDetail().heavyContinued)
            }
            WrapperActivity.startForResult(this, GoodsSelectSKUFragment::class.java, bundle, 4)
            return
        }
        val context: Context? = getContext()
        // The message is formatted with pageMode as text, and no screen opens.
        ToastUtil.show(getContext(), context!!.getString(R.string.item_sdk_retail_not_support_sku_edit, pageMode.toString()))
    }

    /**
     * Without unitSettings the screen opens with no extras at all. Otherwise the selected names go
     * as a JSON array of names whose isChecked is true; null counts as unchecked. The result
     * returns under request 64.
     */
    private fun openMultiUnitSelect() {
        val intent: Intent = Intent(context, OnlineGoodsMultiUnitActivity::class.java)
        if (unitSettings != null) {
            val parcelableArrayListExtra: ArrayList<UnitSettingsRequestDTO> = unitSettings!!
            intent.putParcelableArrayListExtra("ONLINE_MULTI_UNIT_LIST", parcelableArrayListExtra)
            val key: String = MultiUnitSelectTextFragment.getSelectedUnitNamesKey()
            val unitsNames = unitSettings!!.filter { it.isChecked == true }.map { it.name }
            intent.putExtra(key, GsonSingleton.getInstance().toJson(unitsNames))
            intent.putExtra("EXTRA_ONLINE_DELIVERY_TEMPLATE", viewHolder!!.getGoodsDetail().deliveryTemplateInfo)
            intent.putExtra("EXTRA_ONLINE_DELIVERY_TEMPLATE_ID", viewHolder!!.getGoodsDetail().deliveryTemplateId)
            intent.putExtra("EXTRA_GOODS_TYPE", viewHolder!!.getGoodsDetail().isVirtual)
            if (!transportModes.isEmpty()) {
                intent.putExtra("EXTRA_SELECT_CITY_DELIVERY", transportModes[1].isSelected)
                intent.putExtra("EXTRA_HEAVY_CONTINUED", viewHolder!!.getGoodsDetail().heavyContinued)
            }
        }
        startActivityForResult(intent, 64)
    }

    /**
     * Opens the SPU screen through the yzretail deep link with channel 4 and SKU selection turned
     * off. Request 7 returns an SPU id that is reloaded through loadGoodsDetail.
     */
    private fun openSingleSkuCodeView() {
        Log.info("RetailGoodsEditFragment", "setSingleSkuCode")
        val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse("yzretail://goods/goodsspu"))
        Log.info("RetailGoodsEditFragment", "setSingleSkuCode, skuId is %d", *arrayOf<Any>(viewHolder!!.getGoodsDetail().spuId))
        intent.putExtra("EXTRA_SPU_ID", viewHolder!!.getGoodsDetail().spuId)
        intent.putExtra("EXTRA_GOODS_CHANNEL", 4)
        intent.putExtra("EXTRA_SELECT_SKU", false)
        startActivityForResult(intent, 7)
    }

    /**
     * soldTime == 1 starts the picker at startSoldTime, stored in seconds and multiplied by 1000,
     * so 1500 becomes 1500000 ms. Otherwise it starts at the current time. The picked milliseconds
     * are divided by 1000 before storing. soldTime!! in the log throws when soldTime is null.
     */
    private fun pickStartSellTime() {
        Log.info("RetailGoodsEditFragment", "setStartSellTime, soldTime is %s, startSoldTime is %s", *arrayOf<Any>(viewHolder!!.getGoodsDetail().soldTime!!.toInt().toString(), viewHolder!!.getGoodsDetail().startSoldTime.toString()))
        var time: Long = if (viewHolder!!.getGoodsDetail().soldTime == 1) viewHolder!!.getGoodsDetail().startSoldTime * 1000 else System.currentTimeMillis()
        val dateTimePickerFragment: DateTimePickerFragment = DateTimePickerFragment.newInstance(time)
        dateTimePickerFragment.show(childFragmentManager, "startSellTime")
        dateTimePickerFragment.setTimeSelectListener(object : DateTimePickerFragment.TimeSelectListener {
            override fun onTimeSelected(date: Long) {
                viewHolder!!.setStartSoldTime(date / 1000)
            }
        })
    }

    /**
     * Passes the current transportModes list inside a nested bundle. The chosen modes return under
     * request 20.
     */
    private fun openTransportModeChooser() {
        val intent: Intent = Intent(context, OnlineGoodsChooseTransportModeActivity::class.java)
        val bundle: Bundle = Bundle()
        bundle.putParcelableArrayList(OnlineGoodsChooseTransportModeFragment.getTransportModeListKey(), transportModes)
        intent.putExtra("TANSPORT_MODE", bundle)
        startActivityForResult(intent, 20)
    }

    /**
     * messages!! requires a non-null message list. The edited list returns under request 48.
     */
    private fun openLeaveWordsSetting() {
        val bundle: Bundle = Bundle()
        bundle.putParcelableArrayList("EXTRA_LEAVE_WORDS_LIST", ArrayList(viewHolder!!.getGoodsDetail().messages!!))
        WrapperActivity.startForResult(this, OnlineGoodsLeaveWordsSettingFragment::class.java, bundle, 48)
    }

    /**
     * Seeds the editor with the holder's current rich text. The HTML returns under request 19 and
     * replaces the description.
     */
    private fun openRichEditor() {
        val intent = Intent(context, OnlineGoodsRichEditorActivity::class.java)
        viewHolder?.let {
            intent.putExtra(OnlineGoodsRichEditorFragment.defaultHtmlExtraKey, it.getRichTextInfo().content)
        }
        startActivityForResult(intent, 19)
    }

    /**
     * Missing ids fall back to 0. Shelf configuration starts switched on only for a new screen
     * whose store config has not yet returned data. The result comes back under request 18.
     */
    private fun openStoreConfig() {
        val intent = Bundle()
        val itemId = viewHolder!!.getGoodsDetail()?.id ?: 0L
        val spuId = viewHolder!!.getGoodsDetail()?.spuId ?: 0L
        val mapPriceSalesWithSet = viewHolder!!.getOnSaleStoreIds()
        val mapNoSalePriceWithSet = viewHolder!!.getNoSaleStoreIds()
        val mapOfflineStoreWithSet = viewHolder!!.getUnsaleStoreIds()
        intent.putLong("EXTRA_ITEM_ID", itemId)
        intent.putLong("EXTRA_SPU_ID", spuId)
        intent.putSerializable("EXTRA_STORE_VALUE", mapPriceSalesWithSet)
        intent.putSerializable("EXTRA_STORE_VALUE_NOSALE", mapNoSalePriceWithSet)
        intent.putSerializable("EXTRA_STORE_VALUE_UNSALE", mapOfflineStoreWithSet)
        // 默认配置条上下架状态
        intent.putBoolean("EXTRA_SHELF_CONFIG_ON", !hasShelfFlag())
        GoodsStoreConfigActivity.open(this, OnlineGoodsStoreConfigFragment::class.java, intent, requestCode = 18)
    }

    /**
     * True once the goods are being edited or a store config result has arrived.
     */
    fun hasShelfFlag(): Boolean = hasInitialized || isEditing

    /**
     * Routes Weex page results by key to the matching update method; unknown keys are ignored.
     */
    private fun registerWeexDataListener() {
        GoodsWeexUtils.setSetDataCallback(object : GoodsWeexUtils.SetDataBackEvent {
            override fun onDataSet(key: String, value: HashMap<String, Any>) {
                when (key) {
                    "cakeBakePrepareTime" -> updatePrepareTime(value)
                    "eCardVirtualModel" -> updateVirtualExtral(value)
                    "eCardInstructions" -> setVirtualInstructions(value)
                    "refundService" -> updateRefundMark(value)
                }
            }
        })
    }

    /**
     * The fragment itself is the dialog's click listener, so the dialog's buttons arrive in
     * onClick.
     */
    private fun showPhotoTakeDialog() {
        photoTakeDialog = PhotoTakeBottomDialogFragment.newInstance().setClickListener(this)
        photoTakeDialog!!.show(childFragmentManager, PhotoTakeBottomDialogFragment.TAG)
    }

    /**
     * Uses the same count rule as openImagePicker, but based on getImageList. It fixes a square
     * 500:500 crop and starts the camera through the activity with request code 17.
     */
    private fun pickProductImage() {
        dismissPhotoDialog()
        val params: PortraitImagePickerActivity.PickParamsHolder = PortraitImagePickerActivity.PickParamsHolder()
        if (clickedViewId === R.id.goods_provider_img) {
            params.setMaxCount(1)
        } else if (viewHolder!!.getImageList() != null) {
            params.setMaxCount(15 - viewHolder!!.getImageList()!!.size)
        } else {
            params.setMaxCount(15)
        }
        params.setXRatio(500)
        params.setYRatio(500)
        PortraitImagePickerActivity.takePhoto(activity!!, params, 17)
    }

    private fun openCameraAsPhoto() {
        dismissPhotoDialog()

    }

    /**
     * v!! throws on a null view. Ids not listed fall through without effect.
     */
    @AutoTrackInstrumented
    override fun onClick(v: View?) {
        AutoTrackHelper.trackViewOnClick(v)
        when (v!!.id) {
            R.id.upload_image -> {
                showPhotoTakeDialog()
            }

            R.id.btn_camera_dialog -> {
                openCameraAsPhoto()
            }

            R.id.btn_photo_dialog -> {
                pickProductImage()
            }
            R.id.photo_take -> {
                openCameraAsPhoto()
            }
            R.id.photo_select -> {
                openImagePicker()
            }
            R.id.photo_cancel -> {
                dismissPhotoDialog()
            }
        }
    }


    /**
     * Most cases act only on RESULT_OK with non-null data. Cases 16/17, 18, 19, 20, 21, 48, 96 and
     * 97 check only for data, so a cancelled screen that still returns an intent is applied. Case
     * 80 checks only the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.info("RetailGoodsEditFragment", "onActivityResult, requestCode is %d, resultCode is %d", requestCode, resultCode)
        when (requestCode) {
            1 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val type: Int = data.getIntExtra("EXTRA_ONLINE_GOODS_TYPE", 0)
                Log.info("RetailGoodsEditFragment", "onSelectGoodsType, type is %d", type)
                viewHolder!!.setGoodsType(type)
            }

            2 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val groups: ArrayList<Parcelable>? = data.getParcelableArrayListExtra("EXTRA_ONLINE_GROUPS")
                if (groups != null) {
                    Log.info("RetailGoodsEditFragment", "onSelectGroups, groups is %s", gson!!.toJson(groups))
                    viewHolder!!.setGroups(groups)
                }
            }

            3 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val postage: Long = data.getLongExtra("EXTRA_ONLINE_FREIGHT_PRICE", 0)
                val template: DeliveryTemplateItemDTO? = data.getParcelableExtra("EXTRA_ONLINE_DELIVERY_TEMPLATE")
                Log.info("RetailGoodsEditFragment", "onSelectDeliveryTemplate, postage is %d, deliveryTemplate is %s", postage, gson!!.toJson(template))
                viewHolder!!.setDeliveryTemplate(postage, template)
            }

            4 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val stocks: ArrayList<OnlineGoodsDetailVO.StockVO>? = data.getParcelableArrayListExtra("EXTRA_ONLINE_STOCKS")
                val skus: ArrayList<OnlineGoodsDetailVO.SkuVO>? = data.getParcelableArrayListExtra("EXTRA_ONLINE_SKUS")

                Log.info("RetailGoodsEditFragment", "onSelectSku, stocks is %s, skus is %s", gson!!.toJson(stocks), gson!!.toJson(skus))
                // 校验规格是否有变化
                val skuListChange = isSkuSetChanged(viewHolder!!.getDetail().stocks ?: emptyList<OnlineGoodsDetailVO.StockVO>(), stocks
                        ?: emptyList<OnlineGoodsDetailVO.StockVO>())
                // 更换前是否有规格
                val stocksIsEmpty = isNullOrEmpty(viewHolder!!.getDetail().stocks)
                // Both the change check and the empty check above read the old stocks, so they
                // must run before this call replaces them.
                viewHolder!!.setStocksAndSkus(stocks, skus)
                // 当是多规格商品并且选择规格的状态发生变化时(无规格->有规格 或者规格被清空)
                if (viewHolder!!.isMultiSku() && skuListChange) {
                    // 由无规格选择了规格，赋值并且不跳转选择分类
                    if (stocksIsEmpty) {
                        // A newly chosen SKU set reuses the first stock that has a positive
                        // skuCenterId for the category, instead of reopening the picker.
                        stocks?.find { it.skuCenterId > 0 }?.also { bindStockCategory(it) }
                    } else {
                        // Clears the single-stock data first, then reopens the category picker by
                        // simulating a tap on its row. view!! throws if the view is already
                        // gone.
                        viewHolder?.setSingleStock(OnlineGoodsDetailVO.StockVO())
                        view!!.findViewById<SimpleItemTextView>(R.id.goods_online_category).performClick()
                    }
                }
            }

            5 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val startTime: Long = data.getLongExtra("EXTRA_ONLINE_VALIDITY_START", 0)
                val endTime: Long = data.getLongExtra("EXTRA_ONLINE_VALIDITY_END", 0)
                Log.info("RetailGoodsEditFragment", "onSelectExpiryDate, startTime is %d, endTime is %d", startTime, endTime)
                // The validity times arrive in milliseconds and are stored in seconds.
                viewHolder!!.setValidity(startTime / 1000, endTime / 1000)
                viewHolder!!.refreshValidity()
            }

            6 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val effectiveDelayhours: Int = data.getIntExtra("EXTRA_ONLINE_EFFECTIVE_DELAY_HOURS", 0)
                val effectiveType: Int = data.getIntExtra("EXTRA_ONLINE_EFFECTIVE_TYPE", 0)
                Log.info("RetailGoodsEditFragment", "onSelectEffectiveTime, effectiveType is %d, effectiveDelayhours is %d", effectiveType, effectiveDelayhours)
                viewHolder!!.setEffectiveTime(effectiveType, effectiveDelayhours)
            }

            7 -> if (resultCode == Activity.RESULT_OK && data != null) {

                val spuId = data.getLongExtra("EXTRA_GOODS_SPU_ID", 0)
                Log.info("RetailGoodsEditFragment", "onSelectRelativeSku, goods is %s", gson!!.toJson(GoodsSPUDTO.CREATOR))
                // An SPU id of 0 is ignored by loadGoodsDetail, so a result without the extra
                // reloads nothing.
                loadGoodsDetail(spuId)
            }

            8 -> {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    val key = MultiSelectTextFragment.getExtraKey()
                    val list = data.getParcelableArrayListExtra<Parcelable>(key)
                    Log.info("RetailGoodsEditFragment", "onSelectAccountLevel, accountLevels is %s", gson!!.toJson(list))
                    list?.also { viewHolder!!.setAccountLevels(it) }
                }
            }

            9 -> {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    val key = MultiSelectTextFragment.getExtraKey()
                    val list = data.getParcelableArrayListExtra<Parcelable>(key)
                    Log.info("RetailGoodsEditFragment", "onSelectAccountTag, accountLevels is %s", gson!!.toJson(list))
                    list?.also { viewHolder!!.setAccountTags(it) }
                }
            }

            // The provider image uploads only the first picked URL and shows progress until either
            // callback fires. On success the callback's receiver is passed to setImageUrl; on
            // failure a non-null message is shown. Other targets add every picked URL as goods
            // pictures.
            16, 17 -> {
                data ?: return
                val picUrls = data.getStringArrayListExtra("selected_items")
                if (picUrls != null && picUrls.isNotEmpty()) {
                    if (clickedViewId == R.id.goods_provider_img) {
                        //选择的是货主
                        showProgress()
                        onlineGoodsEditVM.uploadImages(picUrls[0], true, {
                            dismissProgress()
                            viewHolder?.setImageUrl(this)
                        }, {
                            dismissProgress()
                            message?.let { showFragmentMessage(it) }
                        })
                    } else {
                        viewHolder!!.setPictureUrls(picUrls)
                    }
                }
            }

            18 -> {
                data?.also {
                    hasInitialized = true
                    // The casts to non-null Set<Long> throw if any of the three extras is missing.
                    // A missing batch flag is read as -1.
                    val storeCollection = it.getSerializableExtra("EXTRA_STORE_VALUE") as Set<Long>
                    val storeNoSaleCollection = it.getSerializableExtra("EXTRA_STORE_VALUE_NOSALE") as Set<Long>
                    val storeUnSaleCollection = it.getSerializableExtra("EXTRA_STORE_VALUE_UNSALE") as Set<Long>
                    val isSelectedAll = it.getIntExtra("EXTRA_STORE_ALL_BATCH_OPERATE", -1)
                    viewHolder!!.setStoreSelection(storeCollection, storeNoSaleCollection, storeUnSaleCollection, isSelectedAll)
                }
            }

            19 -> data?.also {
                val descHtml = it.getStringExtra(OnlineGoodsRichEditorActivity.getExtraKey())
                viewHolder!!.setDescription(descHtml)
                viewHolder!!.refreshDescription()
            }

            20 -> data?.also {
                // updateTransportSelection marks each existing mode by whether its mode string
                // appears in the returned list.
                val choosedTransportModes = it.getParcelableArrayListExtra<TransportModeVO>(OnlineGoodsChooseTransportModeFragment.getExtraKey())
                Log.debug("RetailGoodsEditFragment", "Result ChoosedTransportModes：$choosedTransportModes")
                updateTransportSelection(choosedTransportModes)
                // updateTransportSelection must run first, since the transportModes field passed
                // here is what it updates. A null isChecked counts as false.
                viewHolder!!.setTransportModes(transportModes, !hasStockPermission(), isChecked ?: false)
            }

            21 -> data?.also {
                val refundInfo = it.getParcelableExtra<OnlineGoodsDetailDTO.RefundMark>("EXTRA_SELECTED_REFUND_MARK")
                viewHolder!!.setRefundMark(refundInfo)
            }

            48 -> data?.also {
                val leaveWordsList = it.getParcelableArrayListExtra<Parcelable>("EXTRA_LEAVE_WORDS_LIST")
                        ?: arrayListOf()
                viewHolder!!.setLeaveWords(leaveWordsList)
            }

            64 -> if (resultCode == Activity.RESULT_OK && data != null) {
                // All units are unchecked first. A unit is then checked, and takes the stock's
                // weight, when its name equals a stock's first SKU value. For example, stocks
                // valued "box" and "piece" check those two units, and unitContent becomes
                // "box、piece" in unitSettings order. Each returned stock must have at least one
                // SKU value.
                val unitStocks = data.getParcelableArrayListExtra<OnlineGoodsDetailVO.StockVO>("EXTRA_ONLINE_STOCKS")
                viewHolder!!.setUnitStocks(unitStocks)
                unitSettings?.forEach { it.isChecked = false }
                // 勾选与所选规格同名的单位并带上重量
                for (unitSetting in unitSettings!!) {
                    for (stock in unitStocks) {
                        if (unitSetting.name.equals(stock.skuValues[0].value)) {
                            unitSetting.isChecked = true
                            unitSetting.weight = stock.weight
                        }
                    }
                }
                val unitContent = unitSettings?.asSequence()
                        ?.filter { it.isChecked }
                        ?.map { it.name }
                        ?.joinToString("、")
                viewHolder!!.setUnitContent(unitContent)
            }

            80 -> if (resultCode == Activity.RESULT_OK) {
                // A null intent is passed through, and applyGoodsProperties then ignores it.
                applyGoodsProperties(data)
            }

            96 -> {
                // A missing extra leaves the draggable images unchanged.
                val listUrl = data?.getStringArrayListExtra("selected_urls")
                listUrl?.let { viewHolder?.setDraggableImages(buildDraggableImages(it)) }
            }

            97 -> {
                // Only the first picked medium is added. Its id comes from the hash of its path,
                // and its data field carries the formatted size.
                val mediaList: List<MediaEntity>? = PictureMedia.obtainResult(data)
                if (mediaList != null && mediaList.isNotEmpty()) {
                    val mediaEntity = mediaList[0]
                    val imgEntity = ItemImgEntity(mediaEntity.path, mediaEntity.url, mediaEntity.path.hashCode().toLong())
                    imgEntity.setData(CommonUtils.toDataString(mediaEntity.size))
                    viewHolder?.addImage(imgEntity, true)
                }
            }
        }
    }


    /**
     * The view models are scoped to this fragment. The category observer binds the authentic
     * property only for an error-free result with a value. It uses viewHolder?. because it can
     * fire before the view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onlineGoodsEditVM = ViewModelProviders.of(this).get(OnlineGoodsEditVM::class.java)
        categoryVM = ViewModelProviders.of(this).get(CategoryVM::class.java)
        gson = GsonSingleton.getInstance()
        mGoodsSKUVM = ViewModelProviders.of(this).get(GoodsSKUVM::class.java)
        //监听 是否为权威参数空间信息
        categoryVM.categoryLiveData.observe(this, object: Observer<LiveResult<GoodsCategoryDTO>> {
            override fun onChanged(result: LiveResult<GoodsCategoryDTO>?) {
                val categoryDTO = result?.value
                if (result != null && result.error == null && categoryDTO != null) {
                    viewHolder?.bindAuthenticProperty(categoryDTO.authenticProperty)
                }
            }

        })
        registerWeexDataListener()
        storeVM = ViewModelProviders.of(this).get(StoreVM::class.java)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    private var cachedViews: HashMap<*, *>? = null

    override fun getLayoutId(): Int {
        return R.layout.item_sdk_retail_goods_online_edit_fragment
    }

    /**
     * The holder must exist before observeViewModels, whose observers and argument handling call
     * into it. Each click stream drops further taps for 500 ms after the first, and each
     * subscription goes into the fragment's disposables.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewHolder = OnlineGoodsEditViewHolder(this)
        viewHolder?.t()
        observeViewModels()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_type))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                selectGoodsType()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_category))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // Physical goods without the store permission go through the holder's check first
                if (viewHolder!!.k().isVirtual == 0 && !StoreUtil.hasOnlineMiniPermission) {
                    if (viewHolder!!.w()) {
                        selectStockCategory()
                    }
                } else {
                    showCategoryPicker()
                }
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<YzImgView>(R.id.goods_provider_img))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                if (viewHolder!!.b()) {
                    selectViewId(view!!.findViewById<ImageView>(R.id.goods_provider_img).id)
                } else if (!TextUtils.isEmpty(viewHolder!!.g())) {
                    val authenticItemList = arrayListOf(viewHolder!!.g())
                    ImageGalleryActivity.start(context, authenticItemList)
                }
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<ImageView>(R.id.goods_authentic_image_delete))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                viewHolder!!.a(null as String?)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_group))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                selectGoodsGroup()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_carriage))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                showFreightSetting()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_multi_sku_set))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                openSkuSelect()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_expiry_date))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                openVirtualExpireWeex()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_effective_time))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                openVirtualSettingsWeex()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_ecard_instructions))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                openInstructionsWeex()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_code_relative))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                openSingleSkuCodeView()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_start_sell_time))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                pickStartSellTime()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_account_level))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                startAccountLevelSelect()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_account_tag))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                startAccountTagSelect()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<AppCompatButton>(R.id.goods_send_store))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                sendToStore()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<AppCompatButton>(R.id.goods_send_onshelf))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // The on-shelf button creates or updates the goods and puts them on shelf.
                sendOnShelf()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<AppCompatButton>(R.id.goods_save))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                saveGoods()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_leave_words))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                openLeaveWordsSetting()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_store_config))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                openStoreConfig()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.stv_onlines_goods_property))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                openPropertyManage()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_detail_editor))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                openRichEditor()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_after_sale_service))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                openRefundWeex()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_transport_mode))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                openTransportModeChooser()
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_sale_unit))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                openMultiUnitSelect()
            }
            .addToDisposables()

        // In cost range mode with weight permission, the store and on-shelf buttons are hidden,
        // and the save button and cost range price block are shown instead.
        if (isCostRangeMode() && hasWeightPermission()) {
            view!!.findViewById<Button>(R.id.goods_send_store)
                .visibility = View.GONE
            view!!.findViewById<Button>(R.id.goods_send_onshelf)
                .visibility = View.GONE
            view!!.findViewById<Button>(R.id.goods_save)
                .visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.goods_online_cost_range_price)
                .visibility = View.VISIBLE
        }

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_prepare_time))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                showPrepareTimeWeex()
            }
            .addToDisposables()
    }

    /**
     * The id must be stored before the dialog opens, because the later picker result reads
     * clickedViewId to choose its target.
     */
    fun selectViewId(viewId: Int) {
        clickedViewId = viewId
        showPhotoTakeDialog()
    }

    /**
     * Creates the virtual model when missing. A missing "instructions" entry stores null.
     */
    private fun setVirtualInstructions(map: HashMap<String, Any>) {
        val value = map["instructions"]
        val inst = value?.toString()
        if (viewHolder?.k()?.virtualExtral == null) {
            viewHolder?.k()?.virtualExtral = OnlineGoodsDetailVO.VirtualExtralModel()
        }
        viewHolder?.k()?.virtualExtral?.instructions = inst
        viewHolder?.d(inst)
    }

    /**
     * These static forwarders let code outside the fragment reach its private members for a given
     * instance.
     */
    companion object {
        fun dismissProgressFor(fragment: OnlineGoodsEditFragment) {
            fragment.dismissProgress()
        }

        fun applyVirtualInstructionsFor(fragment: OnlineGoodsEditFragment, map: HashMap<String, Any>) {
            fragment.setVirtualInstructions(map)
        }

        fun applyStatusMapFor(fragment: OnlineGoodsEditFragment, map: HashMap<String, Any>) {
            fragment.updatePrepareTime(map)
        }

        fun applyPriceMapFor(fragment: OnlineGoodsEditFragment, map: HashMap<String, Any>) {
            fragment.updateVirtualExtral(map)
        }

        fun applyGoodsItemFor(fragment: OnlineGoodsEditFragment, vo: GoodsListItemVO) {
            fragment.finishWithResult(vo)
        }
    }

    /**
     * Null and 0 are ignored. A real id shows progress and loads the SPU, passing the id as text,
     * and the SPU observer hides progress again.
     */
    private fun loadGoodsDetail(goodsId: Long?) {
        if (goodsId != null && goodsId != 0L) {
            showProgress()
            mGoodsSKUVM.loadGoodsSpu(goodsId.toString(), 0)
        }
    }

    /**
     * For ["a", "b", "a"] the tags are "a0", "b0" and "a1", so the two copies of "a" hash to
     * different ids.
     */
    private fun buildDraggableImages(resultPicUris: ArrayList<String>): List<DraggableData> {
        val tags = arrayListOf<String>()
        val list = arrayListOf<DraggableData>()
        for (pic in resultPicUris) {
            // Repeated pictures get distinct ids by counting earlier occurrences
            val tag = pic + tags.count { it == pic }
            tags.add(pic)
            list.add(ItemImgEntity(pic, pic, tag.hashCode()))
        }
        return list
    }

    /**
     * When a leaf category is known but properties are missing, the related item's SPU is fetched
     * and its properties are copied onto the stock before binding. This binding happens
     * asynchronously, and a failure only shows a toast without binding.
     */
    private fun bindStockCategory(stockVO: OnlineGoodsDetailVO.StockVO) {
        if (stockVO.leafCategoryId != 0L && stockVO.itemPropertiesModel == null) {
            // 如果叶子类目计算和不存在商品规格
            mGoodsSKUVM.observeGoodsSpu(stockVO.relatedItemId, 0).subscribe({ goods ->
                stockVO.itemPropertiesModel = goods.itemPropertiesModel
                viewHolder!!.bindStockCategory(stockVO)
            }, { ToastUtil.showToast(context, it.message) })
        } else {
            viewHolder!!.bindStockCategory(stockVO)
        }
    }

    /**
     * The stock count result reaches the store count observer, which sets pageMode.
     */
    private fun setGoodsId(goodsId: Long) {
        onlineGoodsEditVM.loadStockCount(goodsId)
    }

    private fun fetchSpuCategories(parentId: Long): Observable<List<GoodsCategoryVO>> {
        return categoryVM.querySpuCategoryList(parentId).toObservableV2()
    }

    /**
     * The result arrives in the categoryLiveData observer registered in onCreate, which binds the
     * authentic property.
     */
    fun loadCategories(categoryId: Long) {
        categoryVM.loadCategory(categoryId)
    }

    /**
     * The value is parsed by toString then toLong, so 30 works but text such as "30.0" throws
     * NumberFormatException. A missing key stores null. Missing parent models are created first,
     * so the assignment is not lost.
     */
    private fun updatePrepareTime(map: java.util.HashMap<String, Any>) {
        val prepareTime = map["time"]?.toString()?.toLong()
        if (viewHolder?.editingDetail()?.itemMarkAggregateModel == null) {
            viewHolder?.editingDetail()?.itemMarkAggregateModel = OnlineGoodsDetailDTO.ItemMarkAggregateModel()
        }
        if (viewHolder?.editingDetail()?.itemMarkAggregateModel?.prepareTimeMark == null) {
            viewHolder?.editingDetail()?.itemMarkAggregateModel?.prepareTimeMark = OnlineGoodsDetailDTO.PrepareTimeMarkDTO()
        }
        viewHolder?.editingDetail()?.itemMarkAggregateModel?.prepareTimeMark?.apply {
            this.prepareTime = prepareTime
        }
        viewHolder?.bindPrepareTime(prepareTime)
    }

    /**
     * Replaces the whole virtual model with the parsed page result. For validity type 2 with a
     * positive end, one day is added and the result is divided by 1000, undoing the shift made by
     * openVirtualExpireWeex.
     */
    private fun updateVirtualExtral(map: java.util.HashMap<String, Any>) {
        val virtualJson = (map["virtualModel"]).toString()
        viewHolder?.editingDetail()?.virtualExtral = JsonUtils.fromJson<OnlineGoodsDetailVO.VirtualExtralModel?>(virtualJson,
                OnlineGoodsDetailVO.VirtualExtralModel::class.java)
        viewHolder!!.bindVirtualEffective(viewHolder?.editingDetail()?.virtualExtral?.effectiveType ?: 0, viewHolder?.editingDetail()?.virtualExtral?.effectiveDelayHours ?: 0)
        if (viewHolder?.editingDetail()?.virtualExtral?.validityType == 2 && viewHolder?.editingDetail()?.virtualExtral?.itemValidityEnd ?: 0L > 0L) {
            viewHolder?.editingDetail()?.virtualExtral?.itemValidityEnd = DateUtil.addDaysToTimestamp(viewHolder?.editingDetail()?.virtualExtral?.itemValidityEnd ?: 0,
                    "yyyy-MM-dd", 1) / 1000// 虚拟有效期需要加一天
        }
        viewHolder?.refreshVirtualValidity()
        viewHolder!!.refreshVirtualItem()
    }

    /**
     * Creates the aggregate model when missing, so a returned refund mark has somewhere to go.
     * Without a "refundMark" entry, the existing mark is rebound unchanged.
     */
    private fun updateRefundMark(map: java.util.HashMap<String, Any>) {
        val refundMark = map["refundMark"]
        if (viewHolder?.editingDetail()?.itemMarkAggregateModel == null) {
            viewHolder?.editingDetail()?.itemMarkAggregateModel = OnlineGoodsDetailDTO.ItemMarkAggregateModel()
        }
        refundMark?.let {
            viewHolder?.editingDetail()?.itemMarkAggregateModel?.refundMark = JsonUtils.fromJson<OnlineGoodsDetailDTO.RefundMark>(
                it.toString(), OnlineGoodsDetailDTO.RefundMark::class.java)
        }
        viewHolder!!.bindRefundMark(viewHolder?.editingDetail()?.itemMarkAggregateModel?.refundMark)
    }

    // 更新配送方式
    private fun updateTransportSelection(selectedTransports: ArrayList<TransportModeVO>) {
        transportModes.forEach { it.isSelected = containsTransportMode(it, selectedTransports) }
    }

    // 刷新配送方式
    fun refreshTransportModes(express: Boolean, cityDelivery: Boolean, selfPick: Boolean) {
        var wholeCityDelivery = cityDelivery
        var wholeExpress = express
        var wholeSelfPick = selfPick

        transportModes.clear()

        if (isEditing) {
            wholeCityDelivery = true
            wholeExpress = true
            wholeSelfPick = true
        }

        val isCopy = viewHolder?.loadedDetail()?.copiedProduct == 1

        var shouldCityDelivery = true
        var shouldExpress = true
        var shouldSelfPick = true
        viewHolder?.loadedDetail()?.itemMarkAggregateModel?.distributionMark?.let {
            shouldCityDelivery = it.cityDelivery ?: true
            shouldExpress = it.express ?: true
            shouldSelfPick = it.selfPick ?: true
            // Also captures heavyContinued for the later bindTransportModes and setTransportModes
            // calls, with null read as false.
            isChecked = it.heavyContinued ?: false
        }

        val expressMode = TransportModeVO(OnlineGoodsChooseTransportModeFragment.EXPRESS,
                getString(R.string.item_sdk_retail_goods_online_express_tansport_mode),
                wholeExpress && shouldExpress && !viewHolder!!.isExpressDisabled(),
                express,
                shouldExpress && !viewHolder!!.isExpressDisabled(),
                isCopy && !viewHolder!!.isExpressDisabled(),
                !viewHolder!!.isExpressDisabled())
        val bizDelivery = TransportModeVO(OnlineGoodsChooseTransportModeFragment.BIZ_DELIVERY,
                getString(R.string.item_sdk_retail_goods_online_city_delivery_tansport_mode),
                wholeCityDelivery && shouldCityDelivery,
                cityDelivery,
                shouldCityDelivery,
                false)
        val selfPickUp = TransportModeVO(OnlineGoodsChooseTransportModeFragment.SELF_PICK_UP,
                getString(R.string.item_sdk_retail_goods_online_self_pick_tansport_mode),
                wholeSelfPick && shouldSelfPick,
                selfPick,
                shouldSelfPick,
                false)

        // The insertion order sets the positions that other methods index: 0 express, 1 city
        // delivery, 2 self pick.
        transportModes.add(expressMode)
        transportModes.add(bizDelivery)
        transportModes.add(selfPickUp)
        viewHolder!!.bindTransportModes(transportModes, !hasStockPermission(), isChecked ?: false)
    }

    private fun applyGoodsProperties(intent: Intent?) {
        if (intent != null) {
            val goodsProperties = intent.getParcelableArrayListExtra<OnlineGoodsDetailVO.GoodsPropertyVO>(
                "ARGS_GOODS_PROPERTY")
            viewHolder?.setGoodsProperties(goodsProperties)
        }
    }

    /**
     * In create flow, marked by EXTRA_CREATE_ONLINE_GOODS, with a pending detail, it opens the
     * publish-success page with FLAG_ACTIVITY_FORWARD_RESULT and finishes. Otherwise it returns
     * RESULT_OK, adding the SPU id when the holder has one.
     */
    private fun finishWithResult(goodsDetail: GoodsListItemVO) {
        if (arguments?.getBoolean("EXTRA_CREATE_ONLINE_GOODS", false) == true && this.mRequestedDetail != null) {
            val bundle = Bundle()
            bundle.putParcelable("EXTRA_ONLINE_GOODS_DETAIL", goodsDetail)
            WrapperActivity.startFragment(context!!, OnlineGoodsPublishSuccessFragment::class.java, bundle,
                Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            activity!!.finish()
        } else {
            val intent = Intent()
            viewHolder?.editingDetail()?.spuId?.let {
                intent.putExtra("EXTRA_SPU_ID", viewHolder!!.editingDetail()!!.spuId)
            }
            activity!!.setResult(Activity.RESULT_OK, intent)
            activity!!.finish()
        }
    }


    private fun containsTransportMode(vo: TransportModeVO, list: ArrayList<TransportModeVO>) =
            if (list.isNullOrEmpty()) false
            else list.any { TextUtils.equals(it.mode, vo.mode) }

    /**
     * Maps the SPU onto a new stock object. Its pictures replace the holder's only when the SPU
     * has any. Multi-unit goods derive unit prices and stocks; other goods show either a spec
     * table or a single stock.
     */
    private fun onSelectSkuGoods(spudto: GoodsSPUDTO?) {
        spudto ?: return
        val vo = OnlineGoodsDetailVO.StockVO()
        vo.n = spudto.spuNo
        vo.r = spudto.name
        vo.G = spudto
        vo.J = spudto.itemPropertiesModel
        val pictures = spudto.photoUrl.parsePictures()
        if (pictures.isNotEmpty()) {
            val list = ArrayList<String?>()
            pictures.forEach {
                list.add(it.url)
            }
            viewHolder!!.clearPictures()
            viewHolder!!.setPictures(list)
        }
        vo.q = spudto.spuId ?: 0L
        if (spudto.isMultiUnit) {
            viewHolder!!.skuModel.unitSettings = spudto.unitSettings
            val mainUnit = spudto.unitSettings?.firstOrNull { dto -> dto.unitType == 2L && dto.primaryUnit ==0L }
            val minUnit = spudto.unitSettings?.firstOrNull { dto -> dto.unitType == 1L && dto.primaryUnit ==0L }
            // With a retail price of 2.50 yuan, a minimum-unit rule of 1 and a unit rule of 12,
            // the unit price is 30.00. With a rule of 3 and a price of 0.333, the result rounds
            // down to 0.99. If the minimum unit is missing or either value is not positive, no
            // prices are set and the stock is not shown.
            val retailPriceYuan = spudto.retailPrice?.centsToYuan() ?: BigDecimal.ZERO
            val minConversionRule = BigDecimal.valueOf(minUnit?.conversionRule ?: 0L)
            if (minUnit != null && minConversionRule > BigDecimal.ZERO && retailPriceYuan > BigDecimal.ZERO) {
                // each unit's price follows the smallest unit's price and its conversion rule, kept within [0.01, 9999999]
                spudto.unitSettings?.forEach { dto ->
                    val sellPrice =
                            (retailPriceYuan * BigDecimal.valueOf(dto.conversionRule?: 0L)).divide(minConversionRule, 2, RoundingMode.DOWN)
                    var sellPriceDouble = sellPrice.toDouble()
                    if(sellPriceDouble>9999999.0){
                        sellPriceDouble = 9999999.0
                    }
                    if(sellPriceDouble<0.01){
                        sellPriceDouble=0.01
                    }
                    dto.sellPrice=sellPriceDouble
                    dto.saleStock=spudto.sellStockCount?.div(dto.conversionRule?:1)
                    dto.mainUnitName = mainUnit?.name
                    dto.mainUnitMeasureType = mainUnit?.measureType
                 }
                // The Gson round trip builds separate request objects, so later check and weight
                // changes do not touch the SPU's own unit list.
                val defaultUnits = spudto.unitSettings
                        ?.asSequence()
                        ?.filter { dto -> dto.saleStatus == 1 }
                        ?.map { dto ->dto}
                        ?.toList()
                val defaultUnitsJson = if (defaultUnits == null || defaultUnits.isEmpty()) null
                        else GsonSingleton.get().toJson(defaultUnits)
                unitSettings = if (TextUtils.isEmpty(defaultUnitsJson)) null
                        else GsonSingleton.get().fromJson<ArrayList<UnitSettingsRequestDTO>>(defaultUnitsJson!!,
                        object : TypeToken<ArrayList<UnitSettingsRequestDTO>>() {}.type)
                viewHolder!!.showStock(vo)
                viewHolder!!.setUnitText("")
                viewHolder!!.setSkuId(spudto.skus?.get(0)?.skuId)
            }

        } else {
            // For spec goods, the specDefineTuple JSON is parsed into tuples and shown as a table.
            // A null parse result gives an empty SKU list.
            if (spudto.isNonSpec == false) {
                val skuList = ArrayList<OnlineGoodsDetailVO.OnlineGoodsSkuVO>()
                GsonSingleton.get().fromJson<List<SKUTuple>>(spudto.specDefineTuple,
                        object : TypeToken<List<SKUTuple>>() {}.type)
                        ?.forEach {
                            skuList.add(it.toSkuVO())
                        }
                viewHolder!!.showStock(vo)
                viewHolder!!.showSkuTable(spudto.toStockVoList(), skuList)
                viewHolder!!.setShowSpec(true)
            } else {
                // A non-spec good takes its SKU id from the first SKU, or -1 without one. A
                // negative stock becomes 0, and missing cost or retail price default to 1.
                vo.p = spudto.skus?.firstOrNull()?.skuId ?: -1L
                vo.g = if ((spudto.stockNum ?: 0) >= 0) {
                    (spudto.stockNum ?: 0L)
                } else {
                    0
                }
                vo.x = spudto.lastCostPrice ?: 1L
                vo.o = spudto.skus?.firstOrNull()?.retailPrice ?: 1L
                viewHolder!!.setShowSpec(false)
                viewHolder!!.showStock(vo)
            }
        }
    }

    /**
     * Compares the two sets of p values in both directions, ignoring order and duplicates. For
     * example, {1, 2} against {2, 3} is a change, while {1, 2} against {2, 1, 1} is not.
     */
    private fun isSkuSetChanged(list: List<OnlineGoodsDetailVO.StockVO>,
                                list1: List<OnlineGoodsDetailVO.StockVO>) = with(list.map { it.p }.toSet()) {
        subtract(list1.map { it.p }.toSet()).isNotEmpty() ||
                (list1.map { it.p }.toSet() subtract this).isNotEmpty()

    }

    /**
     * Does nothing unless a minimum unit exists with a positive rule and a positive retail price.
     * Stock per unit is the main unit's sell stock divided by the unit's rule, using 1 when the
     * rule is null.
     */
    fun setUnitSettingDatas(unitlist:List<UnitSettingsRequestDTO>, skuId: Long, stocks: List<OnlineGoodsDetailVO.StockVO>) {
        val mainUnit = unitlist.firstOrNull { dto -> dto.unitType == 2L && dto.primaryUnit ==0L }
        val minUnit = unitlist.firstOrNull { dto -> dto.unitType == 1L && dto.primaryUnit ==0L }
        val retailPriceYuan = minUnit?.retailPrice?.centsToYuan() ?: BigDecimal.ZERO
        val minConversionRule = BigDecimal.valueOf(minUnit?.conversionRule ?: 0L)
        if (minUnit != null && minConversionRule > BigDecimal.ZERO && retailPriceYuan > BigDecimal.ZERO) {
            unitlist.forEach { dto ->
                dto.mainUnitName = mainUnit?.name
                dto.mainUnitMeasureType = mainUnit?.measureType
                val sellPrice =
                        (retailPriceYuan * BigDecimal.valueOf(dto.conversionRule?: 0L)).divide(minConversionRule, 2, RoundingMode.DOWN)
                var sellPriceDouble = sellPrice.toDouble()
                if(sellPriceDouble>9999999.0){
                    sellPriceDouble = 9999999.0
                }
                if(sellPriceDouble<0.01){
                    sellPriceDouble=0.01
                }
                // a price already entered is kept
                if(dto.sellPrice==null)
                dto.sellPrice=sellPriceDouble

                dto.saleStock=mainUnit?.sellStockCount?.div(dto.conversionRule?:1)
            }
            val defaultUnits = unitlist
                    .asSequence()
                    .filter { dto -> dto.saleStatus == 1 }
                    .map { dto -> dto}
                    .toList()
            val defaultUnitsJson = if (defaultUnits.isEmpty()) null
                    else GsonSingleton.get().toJson(defaultUnits)
            unitSettings = if (TextUtils.isEmpty(defaultUnitsJson)) null
                    else GsonSingleton.get().fromJson<ArrayList<UnitSettingsRequestDTO>>(defaultUnitsJson!!,
                    object : TypeToken<ArrayList<UnitSettingsRequestDTO>>() {}.type)
            // This is reached only when unitSettings has just been assigned. If no unit has
            // saleStatus 1, unitSettings is null and nothing is filled in.
            unitSettings?.forEach {dto ->
                stocks.forEach { vo ->
                    vo.u.forEach {
                        // return@forEach skips to the next SKU value, so a unit is filled only
                        // from a stock whose value matches both kId and vId.
                        if(dto.kId!=it.kId){
                            return@forEach
                        }
                        if(dto.vId!=it.vId){
                            return@forEach
                        }
                        dto.minRangePrice=vo.y
                        dto.maxRangePrice=vo.z
                        dto.skuId=vo.t
                        // Mini-program permission, shop mode or a non-admin role read stock from
                        // g; the admin path reads h. Both are divided by 1000, so 5000 becomes 5.
                        if (StoreUtil.hasOnlineMiniPermission || StoreUtil.isShopMode() || !StoreUtil.isAdminRole) {
                            dto.saleStock = vo.g / 1000
                        }else{
                            dto.saleStock = vo.h / 1000
                        }
                     }
                }
                }

            // Checked units are listed as name(rule/main unit name), for example "box(12/piece)",
            // joined with "、".
            viewHolder!!.setUnitText(unitSettings?.let {
               it.asSequence()
                        .filter { dto -> dto.checkedBoolean() }
                        .map { dto -> (dto.name ?: "") + "(" + (dto.conversionRule?.toString() ?: "") + "/" + (dto.mainUnitName ?: "") + ")" }
                        .joinToString("、")
                        })
            viewHolder!!.setSkuId(skuId)
        }
    }
}
