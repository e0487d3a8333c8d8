/*
 * Turns a goods edit form (GoodsEditVO) into the request data for saving it, decides whether the
 * new edit page may be used, and opens that page through the URL router. buildGoodsEditParamMap
 * calls buildGoodsEditParams, which fills a GoodsEditParamsEntity section by section. The map
 * builder then serializes most sections to JSON strings and drops entries that came out empty.
 * buildGoodsEditParams first stores its argument in currentGoodsEdit, and several private helpers
 * read that field instead of taking a parameter. Which sections get filled depends on the goods
 * type, the store role from StoreUtil, the module mode and the ShopConfigDataManager whitelists.
 */
package com.youzan.mobile.biz.common.module.edit

import android.content.Context
import android.content.Intent
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.common.core.ShopConfigDataManager
import com.youzan.mobile.biz.common.module.chain.OnAvailableBranchConfigListener
import com.youzan.mobile.biz.common.module.edit.entity.GoodsEditParamsEntity
import com.youzan.mobile.biz.common.module.edit.entity.category.CategoryPropertiesVO
import com.youzan.mobile.biz.common.module.edit.entity.category.CategoryQualificationParam
import com.youzan.mobile.biz.common.util.OnlineGoodsLogUtils
import com.youzan.mobile.biz.common.util.OnlineGoodsUtils
import com.youzan.mobile.biz.common.util.OnlineStoreUtils
import com.youzan.mobile.biz.common.util.parseDoubleOrNull
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.wsc.api.bo.SkuToResultConverter
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import com.youzan.mobile.biz.wsc.utils.JsonUtils
import com.youzan.mobile.biz.wsc.utils.ListUtils
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.zanrouter.ZanURLRouter

object GoodsEditUtils {

    /**
     * Holds the VO from the most recent buildGoodsEditParams call and is null before the first
     * one. isSelfCreateChainGoods, the category checks and buildTeaBakePropertyJson read it, so
     * their results describe that last VO.
     */
    private var currentGoodsEdit: GoodsEditVO? = null
    var branchConfigListener: OnAvailableBranchConfigListener? = null

    /**
     * Checks run in a fixed order, and the first one that fails returns false. Because
     * closeNewGoodsEdit defaults to "1", a missing config disables the new page. A blacklisted kdt
     * id disables it next. The mode-specific switch is checked last, and both openD and openRetail
     * default to "0", so they must be set explicitly.
     */
    fun isNewGoodsEditEnabled(): Boolean {
        //如果开启了降级，不用新页面
        if (OnlineGoodsUtils.getConfig(configKey = "closeNewGoodsEdit", defaultValue = "1") == "1") {
            OnlineGoodsLogUtils.logError(msg = "new edit is off,closeNewGoodsEdit is 1")
            return false
        }
        //黑名单中的店铺不用新页面
        val blackList = ConfigCenter.getInstance().getJsonArray("com.youzan.goods",
                "newGoodsEditBlackKdtIds")
        // A missing blacklist skips the check. Each entry is compared as a string with the kdt id,
        // so entry "123" matches kdt id 123.
        blackList?.let {
            val currentStoreId = OnlineStoreUtils.getKdtId()
            OnlineGoodsLogUtils.logInfo(msg = "currentStoreId is $currentStoreId")
            it.forEach {
                if (it.asString == currentStoreId.toString()) {
                    OnlineGoodsLogUtils.logInfo(msg = "new edit is off,newGoodsEditBlackKdtIds hit!!")
                    // forEach is inline, so this return leaves isNewGoodsEditEnabled itself and
                    // not just the lambda.
                    return false
                }
            }
        }

        // Mode zero also needs the wsc interface to report support. Other modes need the shop to
        // be on the whitelist.
        return if (MobileItemModule.isModeZero()) {
            if (!MobileItemModule.wscInterface.isNewGoodsEditSupported()) {
                false
            } else {
                OnlineGoodsUtils.getConfig(configKey = "openD", defaultValue = "0") == "1"
            }
        } else {
            ShopConfigDataManager.hitWhiteList
                    && OnlineGoodsUtils.getConfig(configKey = "openRetail", defaultValue = "0") == "1"
        }
    }

    /**
     * Returns false when there is no context; otherwise returns what navigate() reports. The goods
     * id goes under two extra keys.
     */
    fun openGoodsEditPage(context: Context?,
            numIId: Long, spuId: Long, requestCode: Int): Boolean {
        return if (context != null){
            val router = ZanURLRouter.from(context).withAction(Intent.ACTION_VIEW).withUrl("youzan://goods/editnew")
                    .withLong("update_goods_numiid", numIId)
                    .withLong("EXTRA_ONLINE_GOODS_ID", numIId)
                    .withLong("EXTRA_SPU_ID", spuId)
            // A requestCode of -1 or lower navigates without a request code. Zero or higher is
            // attached so the caller can receive a result.
            if (requestCode > -1){
                router.withRequestCode(requestCode)
            }
            router.navigate()
        } else {
            false
        }
    }

    /**
     * The entity comes from buildGoodsEditParams, which also replaces currentGoodsEdit. Nested
     * sections are serialized to JSON here, but itemSkuParam and itemPropListParam are already
     * strings and go in unchanged.
     */
    fun buildGoodsEditParamMap(goodsEditVO: GoodsEditVO?): Map<String, Any> {
        val entity = buildGoodsEditParams(goodsEditVO)
        val goodsMap = mutableMapOf<String, Any>()
        entity.id?.let {
            goodsMap["id"] = it
        }
        // title, price and quantity fall back to "", 0.0 and 0, so these keys are always present.
        // goodsNo is sent only in mode one or two.
        goodsMap["title"] = entity.title ?: ""
        if (MobileItemModule.isModeOneOrTwo()) {
            goodsMap["goodsNo"] = entity.goodsNo ?: ""
        }
        goodsMap["price"] = entity.price ?: 0.0
        goodsMap["quantity"] = entity.quantity ?: 0
        goodsMap["images"] = JsonUtils.toJson(entity.imageList)
        goodsMap["itemBaseParam"] = JsonUtils.toJson(entity.itemBaseParam)
        goodsMap["itemDeliveryParam"] = JsonUtils.toJson(entity.itemDeliveryParam)
        goodsMap["itemMarkParam"] = JsonUtils.toJson(entity.itemMarkParam)
        goodsMap["itemChainParam"] = JsonUtils.toJson(entity.itemChainParam)
        entity.itemSkuParam?.let {
            goodsMap["itemSkuParam"] = it
        }
        goodsMap["itemPriceParam"] = JsonUtils.toJson(entity.itemPriceParam)
        goodsMap["itemExtraParam"] = JsonUtils.toJson(entity.itemExtraParam)
        goodsMap["itemSellParam"] = JsonUtils.toJson(entity.itemSellParam)
        goodsMap["itemStockParam"] = JsonUtils.toJson(entity.itemStockParam)
        goodsMap["itemPropListParam"] = entity.itemPropListParam ?: ""

        // Drop parameters that serialized to an empty value
        val realParams = mutableMapOf<String, Any>()
        // Removes entries whose value is exactly the string "null" or "{}", such as a section that
        // serialized to an empty object. An empty string such as a blank title is kept.
        goodsMap.forEach {
            if (it.value != "null" && it.value != "{}") {
                realParams[it.key] = it.value
            }
        }
        return realParams
    }

    /**
     * All sections read through currentGoodsEdit, which is set first. With a null VO every section
     * is still created, but with default or null fields and an empty image list.
     */
    @Suppress("LocalVariableName")
    fun buildGoodsEditParams(goodsEditVO: GoodsEditVO?): GoodsEditParamsEntity {
        currentGoodsEdit = goodsEditVO
        val paramsEntity = GoodsEditParamsEntity()
        paramsEntity.id = currentGoodsEdit?.goodsId
        paramsEntity.title = currentGoodsEdit?.goodsName
        paramsEntity.goodsNo = currentGoodsEdit?.goodsBarCode
        paramsEntity.price = currentGoodsEdit?.goodsPrice?.parseDoubleOrNull()
        paramsEntity.quantity = currentGoodsEdit?.goodsQuantity
        if (StoreUtil.isManagerRole) {
            if (ShopConfigDataManager.openCustomStock) {
                if (!isSelfCreateChainGoods) {
                    paramsEntity.quantity = currentGoodsEdit?.goodsQuantity
                }
            }
        }

        // Images are copied in list order with id, url, width and height.
        paramsEntity.imageList = ArrayList<GoodsEditParamsEntity.ItemImageParam>().apply {
            currentGoodsEdit?.mGoodsImageList?.forEach {
                add(GoodsEditParamsEntity.ItemImageParam(it.id, it.url, it.width, it.height))
            }
        }

        // item_mark_params
        paramsEntity.itemMarkParam = GoodsEditParamsEntity.ItemMarkParam().apply {
            goodsType = currentGoodsEdit?.goodsBizType ?: 0
            shipment = currentGoodsEdit?.goodsBaseType ?: 0
            if (currentGoodsEdit?.isTeaBakeGoods() == true) {
                // Only tea bake goods get a markCode; all other goods leave it unset.
                markCode = "010000000001"
            }
        }

        // item_price_params
        paramsEntity.itemPriceParam = GoodsEditParamsEntity.ItemPriceParam().apply {
            price = currentGoodsEdit?.goodsPrice?.parseDoubleOrNull()
            costPrice = currentGoodsEdit?.goodsCostPrice?.parseDoubleOrNull()
            // guide_price_params
            if (isChainEditEnabled) {
                guidePriceParam = GoodsEditParamsEntity.ItemPriceParam.GuidePriceParam().apply {
                    minGuidePrice = currentGoodsEdit?.goodsMinGuidePrice
                    maxGuidePrice = currentGoodsEdit?.goodsMaxGuidePrice
                }
            }
        }

        // item_delivery_params
        paramsEntity.itemDeliveryParam = GoodsEditParamsEntity.ItemDeliveryParam().apply {
            deliveryTemplateId = currentGoodsEdit?.deliveryTemplateId
            deliveryTemplateType = currentGoodsEdit?.deliveryTemplateType
            postage = currentGoodsEdit?.postage?.toDouble()
            // Delivery switches are sent only for entity goods that are not distribution goods.
            // heavyContinued is added only for shops in the local fee weight whitelist.
            if (currentGoodsEdit?.isEntityGoods() == true) {
                if (currentGoodsEdit?.isDistributionGoods() == false) {
                    deliverySetting = GoodsEditParamsEntity.ItemDeliveryParam.DeliverySetting().apply {
                        express = currentGoodsEdit?.isExpressOn
                        cityDelivery = currentGoodsEdit?.isCityDeliveryOn
                        selfPick = currentGoodsEdit?.isSelfPickOn
                        if (ShopConfigDataManager.inLocalFeeWeightWhiteList) {
                            heavyContinued = currentGoodsEdit?.heavyContinued
                        }
                    }
                }
            }
        }

        // item_base_params
        paramsEntity.itemBaseParam = GoodsEditParamsEntity.ItemBaseParam().apply {
            source = getItemSource()
            videoId = currentGoodsEdit?.mVideoId
            isDisplay = currentGoodsEdit?.displayType?.value
            tag = currentGoodsEdit?.goodsGroupIdList
            if (currentGoodsEdit?.isEntityGoods() == true) {
                // The seven-day return flag applies only to entity goods.
                supportUnconditionalReturn = currentGoodsEdit?.isSupportReturnInSevenDays
            }
            content = currentGoodsEdit?.goodsContent
            // A missing template or category id is sent as 0 rather than left null.
            componentsExtraId = currentGoodsEdit?.goodsTemplateVO?.id ?: 0L
            cid = currentGoodsEdit?.cid ?: 0L
            currentGoodsEdit?.categoryPropertiesVO?.let {
                categoryProperties = buildCategoryQualification(it)
            }
        }

        // item_sku_params(items_json)
        if ((currentGoodsEdit?.isMultiSkuOn == true
                        || currentGoodsEdit?.retailInfoVO?.isMultiUnit == true)) {
            val listVOs = currentGoodsEdit?.goodsSkuData?.stockVOS as ArrayList<NewSkuEntity.StockVO>
            paramsEntity.itemSkuParam = SkuToResultConverter.toJsonString(listVOs,
                    currentGoodsEdit?.isEntityGoods() == true)
        } else {
            // item_weight_params
            if (currentGoodsEdit?.goodsWeight.isNullOrEmpty().not()) {
                if (currentGoodsEdit?.isEntityGoods() == true) {
                    paramsEntity.itemStockParam = GoodsEditParamsEntity.ItemStockParam().apply {
                        itemWeight =
                            (currentGoodsEdit?.goodsWeight!!.toFloat() * 1000).toInt()
                            .toString()
                    }
                }
            }
        }

        // chain_params
        paramsEntity.itemChainParam = GoodsEditParamsEntity.ItemChainParam().apply {
            // Admins send the per-store display and no-sale id lists. Managers send parent ids,
            // except for goods whose mGoodsId is 0.
            if (StoreUtil.isAdminRole) {
                displayOnKdtIds = currentGoodsEdit?.displayOnKdtIds
                displayOffKdtIds = currentGoodsEdit?.displayOffKdtIds
                noSaleKdtIds = currentGoodsEdit?.noSaleKdtIds
            }
            if (StoreUtil.isManagerRole) {
                if (currentGoodsEdit?.mGoodsId != 0L) {
                    parentGoodsId = currentGoodsEdit?.parentGoodsId
                    parentKdtId = currentGoodsEdit?.parentKdtId
                }
            }
        }

        // extra_params
        paramsEntity.itemExtraParam = GoodsEditParamsEntity.ExtraParam().apply {
            // ecard_extra_params
            if (currentGoodsEdit?.isECardGoods() == true) {
                // holidaysAvailable is true only when holidayNotAvailable is exactly false; null
                // gives false. validityType picks the fields to copy: 1 copies a day count, 2
                // copies start and end, 3 copies a pre-order time, and any other value copies
                // none.
                ecardExtra = GoodsEditParamsEntity.ExtraParam.EcardExtra().apply {
                    currentGoodsEdit?.eCardVO?.let {
                        instructions = it.useInstructions
                        holidaysAvailable = it.holidayNotAvailable == false
                        validityType = it.validityType
                        when (this.validityType) {
                            1 -> {
                                this.itemValidityDay = it.itemValidityDay
                            }
                            2 -> {
                                this.itemValidityStart = it.itemValidityStart
                                this.itemValidityEnd = it.itemValidityEnd
                            }
                            3 -> {
                                this.itemPreOrderTime = it.itemPreOrderTime
                            }
                        }
                        effectiveType = it.effectiveType
                        effectiveDelayHours = it.effectiveDelayHours
                        updateWeChatBag = it.updateWeChatBag
                        itemId = currentGoodsEdit?.mGoodsId
                    }
                }
            }
            // refund_params
            if (currentGoodsEdit?.isVirtualGoods() == true) {
                // Both virtual and e-card goods send refundVO as their refund parameters.
                refundParam = currentGoodsEdit?.refundVO
            } else if (currentGoodsEdit?.isECardGoods() == true) {
                refundParam = currentGoodsEdit?.refundVO
            }
            // item_prepare_params
            if (currentGoodsEdit?.isTeaBakeGoods() == true) { //茶点参数
                // prepareTime defaults to 0. The per-SKU list is added only when
                // hasSamePrepareTime finds differing times.
                cakeBaking = GoodsEditParamsEntity.ExtraParam.CakeBaking().apply {
                    prepareTime = currentGoodsEdit?.teaBakeVO?.prepareTime ?: 0
                    //准备时长数据分散的情况下才会传，否则只传统一准备时长
                    if (!hasSamePrepareTime(currentGoodsEdit?.teaBakeVO)) {
                        itemSkuMarkAggregates = currentGoodsEdit?.teaBakeVO?.skuListWithPrepareTime
                    }
                }
            }
            // Retail info is attached only in mode one or two.
            if (MobileItemModule.isModeOneOrTwo()) {
                retailParam = currentGoodsEdit?.retailInfoVO
            }
        }

        // sell sell_params
        paramsEntity.itemSellParam = GoodsEditParamsEntity.ItemSellParam().apply {
            joinLevelDiscount = currentGoodsEdit?.isOpenMemberDiscount
            // Integer division by 1000, so 1500 becomes 1. An unset start time gives 0.
            autoListingTime = (currentGoodsEdit?.startSaleTimeStamp ?: 0) / 1000
            // purchaseRight stays 0 unless buy rights are on and at least one of the level or tag
            // lists is non-empty. When both lists are non-empty, both are sent.
            purchaseRight = 0
            if (currentGoodsEdit?.isOpenBuyRights == true) {
                currentGoodsEdit?.buyRightsLevelKeyList?.let {
                    if (it.isNotEmpty()) {
                        purchaseRight = 1
                        umpLevel = it
                    }
                }
                currentGoodsEdit?.buyRightsMemberTagKeyList?.let {
                    if (it.isNotEmpty()) {
                        purchaseRight = 1
                        umpTags = it
                    }
                }
            }
            messages = currentGoodsEdit?.goodsMsgList
        }

        // name: "item_prop_list_params"
        // 茶类商品：商品属性信息
        if (currentGoodsEdit?.isTeaBakeGoods() == true && isTeaBakePropListEnabled(currentGoodsEdit)) {
            paramsEntity.itemPropListParam = buildTeaBakePropertyJson()
        }

        return paramsEntity
    }

    /**
     * True for admins, or for managers whose shop has openCustomPrice on.
     */
    val isChainEditEnabled: Boolean
        get() = StoreUtil.isAdminRole || (StoreUtil.isManagerRole &&
                ShopConfigDataManager.openCustomPrice)
    /**
     * Reads currentGoodsEdit, so it is only meaningful after buildGoodsEditParams has run for the
     * goods in question.
     */
    val isSelfCreateChainGoods: Boolean
        get() = currentGoodsEdit?.isSelfCreateGoods() == true
                && StoreUtil.isManagerRole

    /**
     * A null goodsEdit counts as eligible, so this can be checked before a VO exists. The shop
     * must also be in the attributes whitelist. In mode zero it then needs an open wsc store or a
     * special role; in other modes it needs canManageStore().
     */
    fun isTeaBakePropListEnabled(goodsEdit: GoodsEditVO?): Boolean {
        val inWhitelist =
                ShopConfigDataManager.inGoodsAttributesWhiteList
        val enabled = goodsEdit == null || goodsEdit.isTeaBakeGoods()

        return inWhitelist && enabled && if (MobileItemModule.isModeZero()) {
            OnlineStoreUtils.isWscStoreOpen() || !StoreUtil.isNotSpecialRole
        } else StoreUtil.canManageStore()
    }

    /**
     * Returns "2" in mode zero with the wsc store open, "0" in mode zero otherwise, and "1" in
     * every other mode.
     */
    fun getItemSource(): String {
        return if (MobileItemModule.isModeZero()) {
            if (OnlineStoreUtils.isWscStoreOpen()) {
                "2"
            } else {
                "0"
            }
        } else {
            "1"
        }
    }

    /**
     * channel uses the VO's value when present, otherwise 6 in mode one or two and 1 elsewhere.
     * Whitelisted shops copy the leaf category and property values from currentGoodsEdit, which is
     * the same VO passed in from buildGoodsEditParams. Other shops send a value only for the two
     * special cids.
     */
    private fun buildCategoryQualification(categoryPropertiesVO: CategoryPropertiesVO):
            CategoryQualificationParam {
        val categoryQualificationParam = CategoryQualificationParam()
        categoryQualificationParam.channel = categoryPropertiesVO.channel ?:
            if (MobileItemModule.isModeOneOrTwo()) {
                6
            } else {
                1
            }
        if (ShopConfigDataManager.inNewCategoryWhiteList) {
            categoryQualificationParam.leafCategoryId = categoryPropertiesVO.leafCategoryId
            currentGoodsEdit?.categoryPropertiesVO?.let { vo ->
                vo.categoryProVal?.let { perVo ->
                    val categoryProVal = CategoryQualificationParam.CategoryProVal()
                    categoryProVal.status = perVo.status
                    val publicProParamList = ArrayList<CategoryQualificationParam.CategoryProVal
                        .PublicProParam>()
                    // Each public property is copied with its own mutable copy of valNames, so
                    // later edits to the request do not touch the VO's list.
                    perVo.publicProParams?.forEach {
                        publicProParamList.add(CategoryQualificationParam.CategoryProVal.
                            PublicProParam(
                            it.proId, it.proName, it.valNames?.toMutableList(), it.valueType
                        ))
                    }
                    categoryProVal.publicProParams = publicProParamList
                    categoryProVal.privateProParams = perVo.privateProParams
                    categoryQualificationParam.categoryProVal = categoryProVal
                }
            }
        } else {
            // For cids other than 4000000 and 7000000, categoryProVal stays null.
            var categoryProVal: CategoryQualificationParam.CategoryProVal? = null
            if (isSpecialCategory) {
                categoryProVal = CategoryQualificationParam.CategoryProVal()
                val publicProParamList =
                    ArrayList<CategoryQualificationParam.CategoryProVal.PublicProParam>()
                // cid 4000000 sends the record number under the first label, and cid 7000000 sends
                // the certificate picture URL under the second. A missing value becomes an empty
                // string.
                val proName = if (isCategory4000000) "食药监局商品备案号" else "3C认证证书"
                val valNamesList: ArrayList<String> = ArrayList()
                if (isCategory4000000) {
                    valNamesList.add(currentGoodsEdit?.sfdaRecordNo.orEmpty())
                } else {
                    valNamesList.add(currentGoodsEdit?.qualificationPicUrl.orEmpty())
                }
                val proParam: CategoryQualificationParam.CategoryProVal.PublicProParam =
                    CategoryQualificationParam.CategoryProVal.PublicProParam(null, proName, valNamesList, null,)
                publicProParamList.add(proParam)
                categoryProVal.publicProParams = publicProParamList
            }
            categoryQualificationParam.categoryProVal = categoryProVal
        }
        return categoryQualificationParam
    }

    /**
     * These three checks read currentGoodsEdit.cid, so they follow the last VO passed to
     * buildGoodsEditParams.
     */
    private val isSpecialCategory: Boolean
        get() = isCategory4000000 || isCategory7000000
    private val isCategory4000000: Boolean
        get() = currentGoodsEdit?.cid == 4000000L
    private val isCategory7000000: Boolean
        get() = currentGoodsEdit?.cid == 7000000L
    /**
     * Returns "" when the property list is null or empty. Each property becomes a map with propId
     * and propName, plus textList holding only the value ids when values exist. Null elements in
     * either list throw.
     */
    private fun buildTeaBakePropertyJson(): String {
        if (ListUtils.isEmpty(currentGoodsEdit?.teaBakeVO?.propertyList)) {
            return ""
        }
        val jsonList: MutableList<Any> = ArrayList()
        for (i in currentGoodsEdit?.teaBakeVO?.propertyList!!.indices) {
            val itemVo = currentGoodsEdit?.teaBakeVO?.propertyList!![i]!!
            val map = HashMap<String, Any?>()
            map["propId"] = itemVo.propertyNameId
            map["propName"] = itemVo.propertyName
            if (ListUtils.isNotEmpty(itemVo.propertyValues)) {
                val propList: MutableList<Long?> = ArrayList()
                for (j in itemVo.propertyValues!!.indices) {
                    val valueVo = itemVo.propertyValues!![j]!!
                    propList.add(valueVo.valueId)
                }
                map["textList"] = propList
            }
            jsonList.add(map)
        }
        return JsonUtils.fromList(jsonList)
    }

    /**
     * A null VO or an empty SKU list counts as the same time. Otherwise each SKU is compared with
     * the first, so times 10, 10, 15 return false at the third SKU.
     */
    fun hasSamePrepareTime(teaBakeVO: GoodsEditVO.TeaBakeVO?): Boolean {
        teaBakeVO?.let {
            val skus = it.skuListWithPrepareTime
            if (skus.isNullOrEmpty()) return true
            val firstTime = skus[0].prepareTime
            skus.forEach {
                if (it.prepareTime != firstTime) {
                    return false
                }
            }
        }
        return true
    }
}
