package com.youzan.mobile.biz.retail.ui.phone.online

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.KAbsBaseFragment
import com.youzan.mobile.biz.retail.common.base.WrapperActivity
import com.youzan.mobile.biz.retail.common.base.utils.DateUtil
import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsDetailDTO
import com.youzan.mobile.biz.retail.ui.phone.online.holder.OnlineGoodsEditViewHolder
import com.youzan.mobile.biz.retail.utils.toObservableV2
import com.youzan.mobile.biz.retail.vm.CategoryVM
import com.youzan.mobile.biz.retail.vm.GoodsSKUVM
import com.youzan.mobile.biz.retail.vm.OnlineGoodsEditVM
import com.youzan.mobile.biz.retail.vo.GoodsListItemVO
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO
import com.youzan.mobile.biz.retail.vo.TransportModeVO
import com.youzan.mobile.biz.retail.vo.category.GoodsCategoryVO
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity
import com.youzan.mobile.biz.wsc.utils.JsonUtils
import com.youzan.mobile.rigorimagedragview.data.DraggableData
import io.reactivex.Observable

class OnlineGoodsEditFragment : KAbsBaseFragment(), View.OnClickListener {

    private var viewHolder: OnlineGoodsEditViewHolder? = null
    private lateinit var onlineGoodsEditVM: OnlineGoodsEditVM
    private lateinit var mCategoryVM: CategoryVM
    private lateinit var mGoodsSKUVM: GoodsSKUVM
    private lateinit var gson: Gson
    private var goodsDetail: OnlineGoodsDetailVO? = null
    private var isEditing = false
    private var editMode = 0
    private var transportModes: ArrayList<TransportModeVO> = arrayListOf()
    private var pendingFlag: Boolean? = false

    companion object

    private fun loadGoodsDetail(goodsId: Long?) {
        // Null and zero ids are treated as "no goods", so no progress indicator is shown and
        // nothing is loaded.
        if (goodsId != null && goodsId != 0L) {
            showProgress()
            mGoodsSKUVM.loadGoodsSpu(goodsId.toString(), 0)
        }
    }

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

    private fun bindStockCategory(stockVO: OnlineGoodsDetailVO.StockVO) {
        // The SKU model is fetched only when a leaf category is set and no properties model is
        // present; any other stock is bound directly.
        if (stockVO.leafCategoryId != 0L && stockVO.itemPropertiesModel == null) {
            // 如果叶子类目计算和不存在商品规格
            mGoodsSKUVM.observeGoodsSpu(stockVO.relatedItemId, 0).subscribe({ goods ->
                stockVO.itemPropertiesModel = goods.itemPropertiesModel
                viewHolder!!.bindStock(stockVO)
            }, {})
        } else {
            viewHolder!!.bindStock(stockVO)
        }
    }

    private fun setGoodsId(goodsId: Long) {
        onlineGoodsEditVM.loadStockCount(goodsId)
    }

    private fun fetchSpuCategories(parentId: Long): Observable<List<GoodsCategoryVO>> {
        return mCategoryVM.querySpuCategoryList(parentId).toObservableV2()
    }

    fun loadCategories(categoryId: Long) {
        mCategoryVM.loadCategory(categoryId)
    }

    private fun updatePrepareTime(map: java.util.HashMap<String, Any>) {
        // A missing "time" entry yields a null prepare time, which is still written and bound; a
        // value that is not a whole number throws when converted.
        val prepareTime = map["time"]?.toString()?.toLong()
        // The mark models are created on demand so the prepare time always has somewhere to be
        // stored on the editing detail.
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

    private fun updateVirtualExtral(map: java.util.HashMap<String, Any>) {
        val virtualJson = (map["virtualModel"]).toString()
        viewHolder?.editingDetail()?.virtualExtral = JsonUtils.fromJson<OnlineGoodsDetailVO.VirtualExtralModel?>(virtualJson,
                OnlineGoodsDetailVO.VirtualExtralModel::class.java)
        viewHolder!!.bindVirtualEffective(viewHolder?.editingDetail()?.virtualExtral?.effectiveType ?: 0, viewHolder?.editingDetail()?.virtualExtral?.effectiveDelayHours ?: 0)
        // Only validity type 2 with a positive end timestamp is adjusted; the result is divided by
        // 1000, so the stored end moves from milliseconds to seconds one day later.
        if (viewHolder?.editingDetail()?.virtualExtral?.validityType == 2 && viewHolder?.editingDetail()?.virtualExtral?.itemValidityEnd ?: 0L > 0L) {
            viewHolder?.editingDetail()?.virtualExtral?.itemValidityEnd = DateUtil.addDaysToTimestamp(viewHolder?.editingDetail()?.virtualExtral?.itemValidityEnd ?: 0,
                    "yyyy-MM-dd", 1) / 1000// 虚拟有效期需要加一天
        }
        viewHolder?.refreshVirtualValidity()
        viewHolder!!.refreshVirtualItem()
    }

    private fun updateRefundMark(map: java.util.HashMap<String, Any>) {
        val refundMark = map["refundMark"]
        if (viewHolder?.editingDetail()?.itemMarkAggregateModel == null) {
            viewHolder?.editingDetail()?.itemMarkAggregateModel = OnlineGoodsDetailDTO.ItemMarkAggregateModel()
        }
        // A missing refund mark leaves any existing one untouched, and whatever is current is
        // bound.
        refundMark?.let {
            viewHolder?.editingDetail()?.itemMarkAggregateModel?.refundMark = JsonUtils.fromJson<OnlineGoodsDetailDTO.RefundMark>(
                it.toString(), OnlineGoodsDetailDTO.RefundMark::class.java)
        }
        viewHolder!!.bindRefundMark(viewHolder?.editingDetail()?.itemMarkAggregateModel?.refundMark)
    }

    // 更新配送方式
    private fun updateTransportSelection(selectedTransports: ArrayList<TransportModeVO>) {
        // Each known mode is marked selected only if it appears in the returned selection; modes
        // absent from it are cleared.
        transportModes.forEach { it.isSelected = containsTransportMode(it, selectedTransports) }
    }

    // 刷新配送方式
    fun refreshTransportModes(express: Boolean, cityDelivery: Boolean, selfPick: Boolean) {
        var wholeCityDelivery = cityDelivery
        var wholeExpress = express
        var wholeSelfPick = selfPick

        // The list is rebuilt from scratch so repeated refreshes never duplicate the three modes.
        transportModes.clear()

        // While editing, the whole-shop switches are ignored so every mode's enabled state depends
        // only on the goods' own distribution mark and the express-disabled check.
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
            // A missing per-goods mark counts as allowed, so goods without a distribution mark
            // keep all three modes available.
            shouldCityDelivery = it.cityDelivery ?: true
            shouldExpress = it.express ?: true
            shouldSelfPick = it.selfPick ?: true
            // The pending flag is only overwritten when a distribution mark exists; otherwise it
            // keeps its earlier value, which starts as false.
            pendingFlag = it.heavyContinued ?: false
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

        // The order express, city delivery, self pick-up is the order handed to the view holder.
        transportModes.add(expressMode)
        transportModes.add(bizDelivery)
        transportModes.add(selfPickUp)
        // Transport modes are shown read-only when the user lacks stock permission.
        viewHolder!!.bindTransportModes(transportModes, !hasStockPermission(), pendingFlag ?: false)
    }

    private fun applyGoodsProperties(intent: Intent?) {
        if (intent != null) {
            val goodsProperties = intent.getParcelableArrayListExtra<OnlineGoodsDetailVO.GoodsPropertyVO>(
                "ARGS_GOODS_PROPERTY")
            viewHolder?.setGoodsProperties(goodsProperties)
        }
    }

    private fun finishWithResult(goodsDetail: GoodsListItemVO) {
        // The publish-success screen is shown only when creating new goods and a detail was
        // loaded; the forward-result flag passes this screen's result on to it.
        if (arguments?.getBoolean("EXTRA_CREATE_ONLINE_GOODS", false) == true && this.goodsDetail != null) {
            val bundle = Bundle()
            bundle.putParcelable("EXTRA_ONLINE_GOODS_DETAIL", goodsDetail)
            WrapperActivity.startFragment(context!!, OnlineGoodsPublishSuccessFragment::class.java, bundle,
                Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            activity!!.finish()
        } else {
            val intent = Intent()
            // The SPU id is added only when present, so callers may receive an OK result with no
            // id.
            viewHolder?.editingDetail()?.spuId?.let {
                intent.putExtra("EXTRA_SPU_ID", viewHolder!!.editingDetail()!!.spuId)
            }
            activity!!.setResult(Activity.RESULT_OK, intent)
            activity!!.finish()
        }
    }
}
