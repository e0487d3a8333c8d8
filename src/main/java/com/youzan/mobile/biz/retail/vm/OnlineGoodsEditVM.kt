/*
 * Backs the online goods create and edit screen. It loads goods detail, shop config, transport
 * mode and stock counts, and turns an edited OnlineGoodsDetailVO into the flat request map that
 * the create and update calls take. A submit runs as a chain: uploadVideo optionally stores the
 * video file id on the VO, then editGoods uploads the pictures through QiNiu and swaps in the
 * returned URLs, and only then does createGoods or updateGoods build params with buildParams and
 * send them. Results reach the UI as LiveResult success or failure values posted to the
 * MutableLiveData fields and read through the getters. buildParams reads measEnabled and also
 * changes the VO's SKU mark list and pictures.
 */
package com.youzan.mobile.biz.retail.vm

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.youzan.mobile.biz.retail.common.base.BaseVM
import com.youzan.mobile.biz.retail.common.base.LiveResult
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.common.qiniu.QiNiu
import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsDetailDTO
import com.youzan.mobile.biz.retail.http.dto.PictureDTO
import com.youzan.mobile.biz.retail.http.response.OnlineCreateGoodsResponse
import com.youzan.mobile.biz.retail.http.task.OnlineGoodsTask
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.retail.vo.GoodsShopConfigResponse
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO
import com.youzan.mobile.biz.retail.vo.TransportModeDTO
import com.youzan.mobile.biz.wsc.ui.video.tencent.TencentMediaUploader
import com.youzan.mobile.biz.wsc.utils.JsonUtils
import com.youzan.mobile.rigorimagedragview.data.DraggableData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

class OnlineGoodsEditVM : BaseVM() {

    /**
     * All server calls in this class go through this task, except the QiNiu picture calls and the
     * video uploader.
     */
    private val task: OnlineGoodsTask = OnlineGoodsTask()
    private val detailResult: MutableLiveData<LiveResult<OnlineGoodsDetailVO>> = MutableLiveData()
    /**
     * Receives the create response, and also picture or video upload failures when create is true.
     */
    private val createResult: MutableLiveData<LiveResult<OnlineCreateGoodsResponse>> = MutableLiveData()
    /**
     * Receives the update Boolean, and also picture or video upload failures when editing an
     * existing item.
     */
    private val updateResult = MutableLiveData<LiveResult<Boolean>>()

    private val transportModeResult: MutableLiveData<LiveResult<TransportModeDTO>> = MutableLiveData()
    /**
     * Carries the count posted by loadStockCount.
     */
    private val intResult: MutableLiveData<LiveResult<Int>> = MutableLiveData()
    /**
     * loadWarehouseIntegrateState posts both its successes and its failures here, while
     * loadWarehouseIntegrate posts only failures; that method's success value goes to
     * StoreUtil.shopMode instead.
     */
    private val warehouseIntegrateResult: MutableLiveData<LiveResult<Boolean>> = MutableLiveData()
    private val gson: Gson = GsonSingleton.getInstance()
    /**
     * Decides whether buildParams sends heavy_continued and item_sku_add_meas_props. It stays
     * false until setMeasEnabled is called, so it must be set before a submit.
     */
    private var measEnabled: Boolean = false
    /**
     * Holds only the RxJava 2 video upload. Every rx.Subscriber call goes into the inherited
     * subscriptions instead.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    // 组装创建/编辑商品的请求参数，值为 null 的参数最后会被移除
    private fun buildParams(vo: OnlineGoodsDetailVO): HashMap<String?, Any?> {
        // Keys and values may be null while the map is built. Any entry still null at the end is
        // removed, so a null VO field leaves its key out. Most values go out as strings via
        // toString(), but some stay numbers or booleans, such as spu_id, components_extra_id, the
        // biz_mark flags and the refund fields.
        val params = HashMap<String?, Any?>()
        if (vo.videoId != null) {
            params["video_id"] = vo.videoId
        }
        // tag is the Gson array of group ids in selection order; for example, groups 5 and 9 give
        // [5,9].
        if (vo.selectGroups != null) {
            val selectGroupIds = ArrayList<Long>()
            for (g in vo.selectGroups) {
                selectGroupIds.add(g.groupId)
            }
            params["tag"] = gson.toJson(selectGroupIds)
        }
        // item_properties_model is only sent together with leaf_category_id. Without a leaf
        // category it is left out even when it is set.
        if (vo.leafCategoryId != null) {
            params["leaf_category_id"] = vo.leafCategoryId
            if (vo.itemPropertiesModel != null) {
                params["item_properties_model"] = GsonSingleton.getInstance().toJson(vo.itemPropertiesModel)
            }
        }
        params["hide_stock"] = vo.hideStock
        params["content"] = vo.content
        params["join_level_discount"] = vo.joinLevelDiscount.toString()
        params["purchase_right"] = vo.purchaseRight.toString()
        // Tag and level limits are only sent when purchaseRight is on and the list is non-empty.
        // This also means joinIdsAsJsonArray never gets an empty list.
        if (vo.purchaseRight) {
            if (vo.umpTagIds != null && vo.umpTagIds.size > 0) {
                params["ump_tags"] = joinIdsAsJsonArray(vo.umpTagIds)
            }
            if (vo.umpLevelIds != null && vo.umpLevelIds.size > 0) {
                params["ump_level"] = joinIdsAsJsonArray(vo.umpLevelIds)
            }
        }
        // soldTime is force-unwrapped, so it must be non-null here. start_sold_time is only added
        // when soldTime equals 1.
        params["sold_time"] = vo.soldTime!!.toInt().toString()
        if (vo.soldTime != null && vo.soldTime.toInt() == 1) {
            params["start_sold_time"] = vo.startSoldTime.toString()
        }
        // channel, sell_type and goods_type always go out as the fixed strings "0", "1" and "0".
        params["channel"] = 0.toString()
        params["sell_type"] = 1.toString()
        params["goods_type"] = 0.toString()
        params["is_virtual"] = vo.isVirtual.toString()
        params["is_display"] = vo.isDisplay.toString()
        val distributeMarkPair = vo.itemMarkAggregateModel?.distributionMark
        // The VO's template id is sent only when the distribution mark allows express. Otherwise
        // delivery_template_id is "0", which also covers a null aggregate model, a null mark or a
        // null express flag.
        val canChooseFreight =
            if (null != distributeMarkPair) (distributeMarkPair.express ?: false) else false
        if (canChooseFreight) {
            params["delivery_template_id"] = vo.deliveryTemplateId.toString()
        } else {
            params["delivery_template_id"] = 0.toString()
        }
        params["postage"] = vo.postage.toString()

        // sku
        if (vo.isVirtual == 0) {
            // Weight data is built only for isVirtual == 0. heavy_continued is passed through raw,
            // and only when measEnabled is true.
            if (measEnabled) {
                params["heavy_continued"] = vo.heavyContinued
            }
            if (null != vo.stocks && vo.stocks.size > 0) {
                val itemMeasProps = ArrayList<Any>()
                val addItemMeasList = ArrayList<Any>()
                // Each stock row becomes one measure entry holding its weight (reservedAmount,
                // left out when 0) and up to five spec value ids s1..s5 taken from skuList in
                // order. Spec values past the fifth are not sent here.
                for (dto in vo.stocks) {

                    // 商品重量
                    val weight = dto.reservedAmount
                    val specItem = HashMap<String?, Any?>()
                    if (weight != 0L) {
                        specItem["weight"] = weight
                    }
                    if (dto.skuList.size > 0) {
                        specItem["s1"] = dto.skuList[0].vId
                    }
                    if (dto.skuList.size > 1) {
                        specItem["s2"] = dto.skuList[1].vId
                    }
                    if (dto.skuList.size > 2) {
                        specItem["s3"] = dto.skuList[2].vId
                    }
                    if (dto.skuList.size > 3) {
                        specItem["s4"] = dto.skuList[3].vId
                    }
                    if (dto.skuList.size > 4) {
                        specItem["s5"] = dto.skuList[4].vId
                    }
                    itemMeasProps.add(specItem)
                    // A row with no server stock id yet (stockId <= 0) and a non-zero weight is
                    // also collected as a newly added measure entry. It is the same map object
                    // that was added to itemMeasProps.
                    if (dto.stockId <= 0 && dto.reservedAmount != 0L) {
                        addItemMeasList.add(specItem)
                    }
                }
                // Sent only for an existing item (id > 0) with measEnabled, shaped as
                // {"itemMeasList": [...], "itemId": id}. The list may be empty when no new
                // weighted rows exist.
                if (vo.id > 0 && measEnabled) {
                    val itemSpecProp = HashMap<String, Any>()
                    itemSpecProp["itemMeasList"] = addItemMeasList
                    itemSpecProp["itemId"] = vo.id
                    params["item_sku_add_meas_props"] = gson.toJson(itemSpecProp)
                }
                params["item_sku_meas_props"] = gson.toJson(itemMeasProps)
            } else if (vo.itemWeight != 0L) {
                params["item_weight"] = vo.itemWeight.toString()
            }
        }
        // For isVirtual == 3 the validity fields come from virtualExtral. effective_delay_hours is
        // sent only when effectiveType is 1. The validity window is sent only when both start and
        // end are non-zero.
        if (vo.isVirtual == 3) {
            if (vo.virtualExtral != null) {
                params["effective_type"] = vo.virtualExtral.effectiveType.toString()
                if (vo.virtualExtral.effectiveType == 1) {
                    params["effective_delay_hours"] = vo.virtualExtral.effectiveDelayHours.toString()
                }
                if (vo.virtualExtral.itemValidityStart != 0L && vo.virtualExtral.itemValidityEnd != 0L) {
                    params["item_validity_start"] = vo.virtualExtral.itemValidityStart.toString()
                    params["item_validity_end"] = vo.virtualExtral.itemValidityEnd.toString()
                }
                params["holidays_available"] = vo.virtualExtral.holidaysAvailable.toString()
                params["validity_type"] = vo.virtualExtral.validityType.toString()
                params["item_validity_day"] = vo.virtualExtral.itemValidityDay.toString()
                params["instructions"] = vo.virtualExtral.instructions
            }
        }
        // Each stock row becomes one entry in the stocks JSON, holding its price, cost price
        // (reservedValue), sellable count, skuNo, skuId and a k/v/kid/vid list per spec value.
        // relatedSkuId is left out when skuCenterId is 0.
        if (vo.stocks != null && vo.stocks.size > 0) {
            val stocksList = ArrayList<Any>()
            for (dto in vo.stocks) {
                val item = HashMap<String?, Any?>()
                if (dto.skuCenterId != 0L) item["relatedSkuId"] = dto.skuCenterId
                // 价格
                if (0L == dto.price) {
                    // 如果用户没填写价格, 默认使用1分
                    item["price"] = 1
                } else {
                    item["price"] = dto.price
                }
                item["costPrice"] = dto.reservedValue
                item["sellStockCount"] = dto.stockNum
                item["skuNo"] = dto.skuNo
                item["skuId"] = dto.stockId
                if (dto.skuList != null) {
                    val specList: MutableList<Map<String, Any>?> = java.util.ArrayList()
                    for (skuItem in dto.skuList) {
                        val specItem: MutableMap<String, Any> = java.util.HashMap()
                        specItem["k"] = skuItem.key
                        specItem["v"] = skuItem.value
                        specItem["kid"] = skuItem.kId
                        specItem["vid"] = skuItem.vId
                        specList.add(specItem)
                    }
                    item["skus"] = specList
                }
                stocksList.add(item)
            }
            params["stocks"] = gson.toJson(stocksList)

            // itemSkuMarkAggregateModelList merge sku price range
            if (null != vo.stocks && vo.stocks.size > 0) {
                for (e in vo.stocks) {
                    var markNotExistItem = false
                    // handle itemSkuMarkAggregateModelList null
                    if (vo.itemSkuMarkAggregateModelList == null) {
                        // A null list is replaced by whatever initItemSkuMarkAggregateModel(null)
                        // returns, and that list is then searched and appended to.
                        vo.itemSkuMarkAggregateModelList = OnlineGoodsDetailVO.initItemSkuMarkAggregateModel(null)
                    }
                    for (model in vo.itemSkuMarkAggregateModelList) {
                        // Marks are matched by skuId, and stockId 0 never matches, so rows not yet
                        // saved always fall through to the append branch. A match copies
                        // minRangePrice and maxRangePrice into retailGuidePrice, creating it first
                        // if it is null.
                        if (null != model
                            && e.stockId == model.skuId
                            && e.stockId != 0L
                        ) {
                            // Although the flag is named markNotExistItem, true here means a
                            // matching mark was found.
                            markNotExistItem = true
                            if (null == model.retailGuidePrice) {
                                model.retailGuidePrice = OnlineGoodsDetailDTO.RetailGuidePriceDTO()
                            }
                            val retailGuidePrice = model.retailGuidePrice
                            retailGuidePrice.minGuidePrice = e.minRangePrice
                            retailGuidePrice.maxGuidePrice = e.maxRangePrice
                            break
                        }
                    }
                    if (!markNotExistItem) {
                        // An unmatched row gets a new mark appended at the end, built from its
                        // range, with setS called once per spec value. For example, a new row with
                        // two spec values sets indexes 0 and 1 from their vIds.
                        val newAddIndex = vo.itemSkuMarkAggregateModelList.size
                        val indexOfStocks: Int = vo.stocks.indexOf(e)
                        vo.itemSkuMarkAggregateModelList.add(
                            newAddIndex,
                            OnlineGoodsDetailDTO.ItemSkuMarkAggregateModel(e.minRangePrice, e.maxRangePrice)
                        )
                        // 同步更新 s1 to s5
                        if (vo.stocks[indexOfStocks].skuList != null) {
                            for (g in vo.stocks[indexOfStocks].skuList.indices) {
                                vo.itemSkuMarkAggregateModelList[newAddIndex].setS(g, vo.stocks.get(indexOfStocks).skuList[g].vId)
                            }
                        }
                    }
                }
                // 排除多余的 itemSkuMark(已删除的sku规格)
                if (vo.itemSkuMarkAggregateModelList.size > vo.stocks.size) {
                    val it = vo.itemSkuMarkAggregateModelList.iterator()
                    while (it.hasNext()) {
                        val model = it.next()
                        var isExist = false
                        for (stockDTO in vo.stocks) {
                            if (stockDTO.stockId == model.skuId) {
                                isExist = true
                                break
                            }
                        }
                        if (!isExist) {
                            it.remove()
                        }
                    }
                }
                // model retailGuidePrice == 0 change to null
                for (model in vo.itemSkuMarkAggregateModelList) {
                    // A guide range of exactly 0 to 0 becomes null/null, so it is serialized with
                    // no guide price. A range where only one side is 0 is kept as is.
                    val minGuidePrice = model.retailGuidePrice.minGuidePrice
                    if (null != minGuidePrice && minGuidePrice == 0L) {
                        val maxGuidePrice = model.retailGuidePrice.maxGuidePrice
                        if (null != maxGuidePrice && maxGuidePrice == 0L) {
                            model.retailGuidePrice.minGuidePrice = null
                            model.retailGuidePrice.maxGuidePrice = null
                        }
                    }
                }
                // 准备时间(prepareTimeMark)是否一致判断
                val isPrepareTimeUniform = isPrepareTimeUniform(vo.itemSkuMarkAggregateModelList)
                if (isPrepareTimeUniform) {
                    val first = vo.itemMarkAggregateModel?.prepareTimeMark?.prepareTime
                    if (first != null) {
                        for (model in vo.itemSkuMarkAggregateModelList) {
                            if (model.prepareTimeMark == null) {
                                model.prepareTimeMark = OnlineGoodsDetailDTO.PrepareTimeMarkDTO()
                            }
                            model.prepareTimeMark.prepareTime = vo.itemMarkAggregateModel?.prepareTimeMark?.prepareTime
                        }
                    }
                }
            }
        } else {
            // 商品一个默认的SKU
            if (vo.skuCenterId > 0) {
                // With no stock rows, the goods has one implicit SKU, and only its sku_center_id
                // is sent, and only when it is positive.
                params["sku_center_id"] = vo.skuCenterId.toString()
            }
        }

        // 添加属性参数
        if (StoreUtil.canManageStore()) {
            // prop_params is only sent when StoreUtil.canManageStore() holds and the bizMark code
            // matches. A non-null but empty property list still sends "[]".
            if (isBizMarkMatched(vo)) {
                val goodsPropertyVOList = vo.goodsPropertyVOList
                if (goodsPropertyVOList != null) {
                    val propsParamsList = ArrayList<Any>()
                    if (goodsPropertyVOList.size > 0) {
                        for (propertyVO in goodsPropertyVOList) {
                            val propMap = HashMap<String, Any?>()
                            // Each property becomes {propId, propName, textList}, where textList
                            // holds the selected valueIds. textList is left out when
                            // propertyValues is null.
                            propMap["propId"] = propertyVO.propertyNameId
                            propMap["propName"] = propertyVO.propertyName
                            if (propertyVO.propertyValues != null) {
                                val textList = ArrayList<Any?>()
                                for (propertyValueVo in propertyVO.propertyValues!!) {
                                    textList.add(propertyValueVo.valueId)
                                }
                                propMap["textList"] = textList
                            }
                            propsParamsList.add(propMap)
                        }
                    }
                    params["prop_params"] = gson.toJson(propsParamsList)
                }
            }
        }
        // 基础信息

        if (vo.spuId > 0) {
            // spu_id is sent only for a positive spuId, and it stays a number rather than a
            // string.
            params["spu_id"] = vo.spuId

        }
        // goods_no falls back to an empty string, so the null cleanup never drops it.
        params["goods_no"] = if (vo.goodsNo == null) "" else vo.goodsNo
        params["price"] = vo.price.toString()
        if (vo.minGuidePrice != null) {
            params["min_guide_price"] = vo.minGuidePrice.toString()
        }
        if (vo.maxGuidePrice != null) {
            params["max_guide_price"] = vo.maxGuidePrice.toString()
        }
        params["origin"] = vo.origin
        params["total_stock"] = vo.totalStock.toString()
        params["pre_sale"] = vo.preSale.toString()
        params["title"] = vo.title
        // A new item (id 0) sends components_extra_id -1, and an existing item sends its stored
        // componentsExtraId.
        if (vo.id == 0L) {
            params["components_extra_id"] = -1
        } else {
            params["components_extra_id"] = vo.componentsExtraId
        }
        params["components"] = vo.components
        // With no pictures, a fixed default picture entry is appended to vo.pictures and sent. So
        // picture is always a non-empty JSON array, and the VO keeps that entry afterwards.
        if (null != vo.pictures && vo.pictures.size > 0) {
            params["picture"] = gson.toJson(vo.pictures)
        } else {
            if (vo.pictures == null) {
                vo.pictures = java.util.ArrayList()
            }
            val pictureDTO = PictureDTO()
            pictureDTO.url = "https://img.static.example/public_files/2017/08/30/63a8d28bce4ca2e5d081e1e69926288e.jpg"
            vo.pictures.add(pictureDTO)
            params["picture"] = gson.toJson(vo.pictures)
        }
        params["messages"] = gson.toJson(vo.messages)
        // biz_mark_code becomes null, and is then removed, when bizMark is null.
        params["biz_mark_code"] = vo.bizMark?.code
        // Distribution flags default to false when unset. refund_type is skipped when it is -1.
        // days and hours are sent only when buyer refunds are supported and isWithInRefundType is
        // true.
        vo.itemMarkAggregateModel?.let {
            it.distributionMark?.let { mark ->
                params["biz_mark_self_pick"] = mark.selfPick ?: false
                params["biz_mark_express"] = mark.express ?: false
                params["biz_mark_city_delivery"] = mark.cityDelivery ?: false
            }
            it.prepareTimeMark?.let { mark ->
                params["biz_mark_prepare_time"] = mark.prepareTime
            }
            it.refundMark?.let {
                params["is_support_virtual_refund"] = it.isSupportVirtualRefund
                if (it.refundType != -1) {
                    params["refund_type"] = it.refundType
                }
                if (it.isSupportBuyerApplyRefund && it.isWithInRefundType) {
                    params["days"] = it.days
                    params["hours"] = it.hours
                }
            }
        }
        val itemSkuMarkAggregateModels = vo.itemSkuMarkAggregateModelList
        if (itemSkuMarkAggregateModels != null) {
            // The merged mark list from above is serialized whole, including marks appended for
            // new rows.
            params["item_sku_mark_aggregates"] = gson.toJson(itemSkuMarkAggregateModels)
        }

        //多门店选品
        params["sale_up_kdt_ids"] = if (vo.saleUpKdtIds.isNullOrEmpty()) null else GsonSingleton.getInstance().toJson(vo.saleUpKdtIds)
        params["sale_down_kdt_ids"] = if (vo.saleDownKdtIds.isNullOrEmpty()) null else GsonSingleton.getInstance().toJson(vo.saleDownKdtIds)
        params["un_sale_kdt_ids"] = if (vo.saleNoKdtIds.isNullOrEmpty()) null else GsonSingleton.getInstance().toJson(vo.saleNoKdtIds)
        // -1 means no batch operation, so all_batch_operate is left out.
        if (-1 != vo.allBatchOperate) {
            params["all_batch_operate"] = vo.allBatchOperate
        }

        // Null-valued keys are gathered from a copy of the key set and removed afterwards, so the
        // map is never changed while it is being iterated. For example, a VO with null content
        // ends up with no content key at all.
        val keys: MutableSet<String?> = java.util.HashSet(params.keys)
        val removeKeys: MutableList<String?> = java.util.ArrayList()
        run loop@{
            keys.forEach({ key: String? ->
                if (params[key] == null) {
                    removeKeys.add(key)
                }
            })
        }
        for (key in removeKeys) {
            params.remove(key)
        }
        return params
    }

    fun getIntResult(): MutableLiveData<LiveResult<Int>> {
        return intResult
    }

    fun getCreateResult(): MutableLiveData<LiveResult<OnlineCreateGoodsResponse>> {
        return createResult
    }

    fun getDetailResult(): MutableLiveData<LiveResult<OnlineGoodsDetailVO>> {
        return detailResult
    }

    /**
     * Requests two shop config keys, sent as a JSON array. The values are written into the shared
     * StoreUtil.shopMode, each defaulting to "0" when the response or the config value is missing.
     * Nothing is posted to this VM's LiveData on success.
     */
    fun loadShopConfig() {
        val shopConfigKeys: MutableList<String> = java.util.ArrayList()
        shopConfigKeys.add("online_subshop_supply_mode")
        shopConfigKeys.add("subshop_stock_independent")

        val keys = JsonUtils.toJson(shopConfigKeys)

        subscriptions.add(
            task.getShopConfig(keys)
            .subscribe(object : rx.Subscriber<GoodsShopConfigResponse?>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    MutableLiveData<LiveResult<GoodsShopConfigResponse>>().postValue(LiveResult.failure(e))
                }

                override fun onNext(response: GoodsShopConfigResponse?) {
                    val iStoreUtilAllocate = StoreUtil.shopMode
                    iStoreUtilAllocate.primaryMode = response?.configs?.onlineSubshopSupplyMode ?: "0"
                    iStoreUtilAllocate.secondaryMode = response?.configs?.subshopStockIndependent ?: "0"
                }
            })
        )
    }

    fun getTransportModeResult(): MutableLiveData<LiveResult<TransportModeDTO>> {
        return transportModeResult
    }

    fun getUpdateResult(): MutableLiveData<LiveResult<Boolean>> {
        return updateResult
    }

    /**
     * Stores the returned flag in StoreUtil.shopMode.isEnabled, with null treated as false. Only
     * errors are posted, to warehouseIntegrateResult.
     */
    fun loadWarehouseIntegrate() {
        subscriptions.add(
            task.deleteGoodsByKey("warehouse_integrate")
            .subscribe(object : rx.Subscriber<Boolean>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    val m = getWarehouseIntegrateResult()
                    m.postValue(LiveResult.failure(e))
                }

                override fun onNext(t: Boolean?) {
                    val iStoreUtil = StoreUtil.shopMode
                    iStoreUtil.isEnabled = t ?: false
                }
            })
        )
    }

    fun getWarehouseIntegrateResult(): MutableLiveData<LiveResult<Boolean>> {
        return warehouseIntegrateResult
    }

    /**
     * Posts the Boolean from getLocalFeeWeightConfig to warehouseIntegrateResult. The value is
     * force-unwrapped, so a non-null Boolean is expected.
     */
    fun loadWarehouseIntegrateState() {
        subscriptions.add(
            task.getLocalFeeWeightConfig()
            .subscribe(object : rx.Subscriber<Boolean>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    getWarehouseIntegrateResult().postValue(LiveResult.failure(e))
                }

                override fun onNext(t: Boolean?) {
                    getWarehouseIntegrateResult().postValue(LiveResult.success<Boolean>(t!!))
                }
            })
        )
    }

    /**
     * Exact string match on the biz mark code. TextUtils.equals also returns false when code is
     * null.
     */
    private fun isBizMarkMatched(vo: OnlineGoodsDetailVO?): Boolean {
        return vo?.bizMark != null && TextUtils.equals(vo.bizMark.code, "010000000001")
    }

    /**
     * Runs after editGoods has replaced picture URLs, when there were any. The response or error
     * is posted to createResult.
     */
    private fun createGoods(vo: OnlineGoodsDetailVO) {
        val params = buildParams(vo)
        Log.i(TAG, "real create goods, params is %s" + gson.toJson(params))
        subscriptions.add(
            task.createGoods(params)
            .subscribe(object : rx.Subscriber<OnlineCreateGoodsResponse>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    getCreateResult().postValue(LiveResult.failure(e))
                    Log.e(TAG, "onError: ", e)
                }

                override fun onNext(response: OnlineCreateGoodsResponse) {
                    getCreateResult().postValue(LiveResult.success(response))
                }
            })
        )
    }

    /**
     * Works like createGoods, but adds quota and item_id after buildParams has already stripped
     * nulls, so both keys are always present in the map that is sent.
     */
    private fun updateGoods(vo: OnlineGoodsDetailVO) {
        val params = buildParams(vo)
        params["quota"] = vo.quota
        params["item_id"] = vo.id.toString()
        Log.i(TAG, "real update goods, params is %s" + gson.toJson(params))
        subscriptions.add(
            task.updateGoodsByParams(params)
            .subscribe(object : rx.Subscriber<Boolean>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    getUpdateResult().postValue(LiveResult.failure(e))
                    Log.e(TAG, "onError: ", e)
                }

                override fun onNext(t: Boolean?) {
                    getUpdateResult().postValue(LiveResult.success<Boolean>(t!!))
                }
            })
        )
    }

    /**
     * Posts the loaded detail VO, or the error, to detailResult.
     */
    fun loadGoodsDetail(id: Long) {
        subscriptions.add(
            task.getGoodsDetail(id)
            .subscribe(object : rx.Subscriber<OnlineGoodsDetailVO>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    detailResult.postValue(LiveResult.failure(e))
                    Log.e(TAG, "onError: ", e)
                }

                override fun onNext(onlineGoodsDetailVO: OnlineGoodsDetailVO) {
                    detailResult.postValue(LiveResult.success(onlineGoodsDetailVO))
                }
            })
        )
    }

    /**
     * Must be called before createGoodsDetail or updateGoodsDetail for buildParams to include the
     * measure fields.
     */
    fun setMeasEnabled(enable: Boolean) {
        measEnabled = enable
    }

    fun loadTransportMode(spuId: Long?) {
        subscriptions.add(
            task.getTransportMode(spuId)
            .subscribe(object : rx.Subscriber<TransportModeDTO>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    transportModeResult.postValue(LiveResult.failure(e))
                    Log.e(TAG, "onError: ", e)
                }

                // A null dto makes the let block yield null, so observers of transportModeResult
                // can receive a null value instead of a LiveResult.
                override fun onNext(dto: TransportModeDTO?) {
                    transportModeResult.postValue(
                        dto?.let {
                            return@let LiveResult.success(it)
                        }
                    )
                }
            })
        )
    }

    /**
     * Entry point for saving an existing item: any pictures are uploaded first, and then
     * updateGoods runs.
     */
    fun updateGoodsDetail(detail: OnlineGoodsDetailVO) {
        editGoods(detail, false)
    }

    /**
     * Builds a JSON array of quoted ids by hand; for example, [12, 34] gives ["12","34"].
     * deleteCharAt removes the trailing comma, so at least one id is needed, and buildParams
     * checks for that before calling.
     */
    private fun joinIdsAsJsonArray(ids: List<Long>): String {
        val stringBuilder: StringBuilder = StringBuilder()
        stringBuilder.append("[")
        ids.forEach {
            stringBuilder.append("\"")
            stringBuilder.append(it.toLong())
            stringBuilder.append("\"")
            stringBuilder.append(",")
        }
        stringBuilder.deleteCharAt(stringBuilder.length - 1)
        stringBuilder.append("]")
        return stringBuilder.toString()
    }

    /**
     * Posts the count for the given id to intResult. The value is force-unwrapped.
     */
    fun loadStockCount(id: Long) {
        subscriptions.add(
            task.countGoodsByIds(id)
            .subscribe(object : rx.Subscriber<Int>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    getIntResult().postValue(LiveResult.failure(e))
                }

                override fun onNext(t: Int?) {
                    getIntResult().postValue(LiveResult.success<Int>(t!!))
                }
            })
        )
    }

    /**
     * Entry point for saving a new item: any pictures are uploaded first, and then createGoods
     * runs.
     */
    fun createGoodsDetail(goodsDetailVO: OnlineGoodsDetailVO) {
        editGoods(goodsDetailVO, true)
    }

    /**
     * Every picture URL is handed to QiNiu.uploadFiles. On success, vo.pictures is replaced by one
     * PictureDTO per returned URL, and then the create or update call runs. Without pictures, the
     * request is sent right away. Upload errors go to createResult or updateResult depending on
     * create.
     */
    private fun editGoods(detail: OnlineGoodsDetailVO, create: Boolean) {
        Log.i(TAG, "edit goods, goodsDetailVO is %s, create is %s" + gson.toJson(detail) + create.toString())
        if (detail.pictures != null && detail.pictures.size > 0) {
            val localImages = arrayOfNulls<String>(detail.pictures.size)
            for (i in localImages.indices) {
                localImages[i] = detail.pictures[i].url
            }
            val qiNiu = QiNiu(*localImages)
            subscriptions.add(
                qiNiu
                .uploadFiles()
                .subscribe(object : rx.Subscriber<List<String>>() {
                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {
                        if (create) {
                            getCreateResult().postValue(LiveResult.failure(e))
                        } else {
                            getUpdateResult().postValue(LiveResult.failure(e))
                        }
                        Log.e(TAG, "onError: ", e)
                    }

                    // If urls is null, the existing pictures are left untouched, but the submit
                    // still runs.
                    override fun onNext(urls: List<String>?) {
                        urls?.let {
                            if (detail.pictures == null) {
                                detail.pictures = ArrayList()
                            } else {
                                detail.pictures.clear()
                            }
                            for (url in urls) {
                                val pictureDTO = PictureDTO()
                                pictureDTO.url = url
                                detail.pictures.add(pictureDTO)
                            }
                        }
                        if (create) {
                            createGoods(detail)
                        } else {
                            updateGoods(detail)
                        }
                    }
                })
            )
            // The return stops the direct submit below from also running while the upload is
            // pending.
            return
        }
        if (create) {
            createGoods(detail)
        } else {
            updateGoods(detail)
        }
    }

    /**
     * Turns the selected video file into a content URI and uploads it. The returned file id is
     * then stored as videoId, and editGoods continues with the picture upload and the submit.
     */
    fun uploadVideo(create: Boolean, context: Context, videoDraggableData: DraggableData, goodsDetailVO: OnlineGoodsDetailVO) {
        val uploader = TencentMediaUploader { uploaded, total ->
            val progress = uploaded * 100 / total
            null
        }
        // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority,
        // covering the file's directory, is declared for the app.
        val authority = "${context.packageName}.biz.wsc.fileprovider"
        val uri = FileProvider.getUriForFile(context, authority, File(videoDraggableData.uri))
        // The upload Observable runs on the io scheduler, and its result is delivered on the main
        // thread.
        val startObservable = uploader.uploadMedia(context, uri, HashMap<String, Any>())

        // After the upload, the video file id is stored on the VO and then the normal picture
        // upload and submit flow runs; upload errors are posted to the create or update result.
        disposables.add(
            startObservable.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { }
            .subscribe(
                { (fileId) ->
                    goodsDetailVO.videoId = fileId
                    // The video id is set before editGoods, so buildParams includes video_id in
                    // the create or update request.
                    editGoods(goodsDetailVO, create)
                },
                { e ->
                    if (create) {
                        getCreateResult().postValue(LiveResult.failure(e))
                    } else {
                        getUpdateResult().postValue(LiveResult.failure(e))
                    }
                    Log.e(TAG, "onError: ", e)
                }
            )
        )
    }

    /**
     * super.onCleared runs BaseVM's cleanup before the video upload in disposables is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * Returns true for an empty list, or when the first mark has no prepareTimeMark. Otherwise
     * every mark's prepareTime is compared with the first one's, using 0 when the first time is
     * null. For example, 30 and 30 give true, and 30 and null give false. A prepareTimeMark with a
     * null time also gives false, because 0 is compared with null.
     */
    fun isPrepareTimeUniform(list: List<OnlineGoodsDetailDTO.ItemSkuMarkAggregateModel>): Boolean {
        if (list.size > 0) {
            val firstItemSkuMark = list[0]
            if (firstItemSkuMark.prepareTimeMark == null) {
                return true
            }
            val compareFirst: Long = if (null != firstItemSkuMark.prepareTimeMark && null != firstItemSkuMark.prepareTimeMark.prepareTime) {
                firstItemSkuMark.prepareTimeMark.prepareTime
            } else {
                0
            }
            for (model in list) {
                if (compareFirst != model?.prepareTimeMark?.prepareTime) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Asks QiNiu for a scoped token for the given path and passes the emitted string to success,
     * or any error to error. The subscription is registered through addSubscription.
     */
    fun uploadImages(
        path: String,
        snapshotImage: Boolean,
        success: (String) -> Unit,
        error: (Throwable) -> Unit
    ) {
        addSubscription(
            QiNiu(path)
                .fetchScopedToken(snapshotImage)
                .subscribe({ t -> success(t) }, { throwable -> error(throwable) })
        )
    }

    companion object {
        private val TAG = "OnlineGoodsEditVM"
    }
}
