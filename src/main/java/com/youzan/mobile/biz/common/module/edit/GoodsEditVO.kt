/*
 * Holds the editable state of one goods item and fills it from the server's item-detail DTO.
 * convertFromDTO builds a fresh instance section by section: base, mark, images, stock, price,
 * SKU, delivery, sell, extra, then property list. updatePartlyFromDTO refreshes a subset of fields
 * on the current instance. Both paths convert images and then parse SKUs last among price steps,
 * so a non-empty SKU list can overwrite goodsPrice with its lowest nonzero price. The is*Goods
 * predicates classify the item from goodsBizType, goodsBaseType and goodsMarkCode, and getTypeTips
 * picks a label from them in a fixed order.
 */
package com.youzan.mobile.biz.common.module.edit

import android.support.annotation.Keep
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.common.module.edit.entity.GoodsRefundEntity
import com.youzan.mobile.biz.common.module.edit.entity.GoodsRetailEntity
import com.youzan.mobile.biz.common.module.edit.entity.GoodsTemplateEntity
import com.youzan.mobile.biz.common.module.edit.entity.category.CategoryPropertiesDTO
import com.youzan.mobile.biz.common.module.edit.entity.category.CategoryPropertiesVO
import com.youzan.mobile.biz.common.module.edit.remote.ItemDetailResponse.ItemDetailDTO
import com.youzan.mobile.biz.common.module.property.PropertyUtils
import com.youzan.mobile.biz.common.util.OnlineGoodsLogUtils
import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsDetailDTO
import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo
import com.youzan.mobile.biz.wsc.api.entity.GoodsMemoEntity
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import com.youzan.mobile.biz.wsc.utils.DigitUtils
import com.youzan.mobile.biz.wsc.utils.JsonUtils
import com.youzan.mobile.rigorimagedragview.data.DraggableData

@Keep
class GoodsEditVO {

    var displayOnKdtIds: String? = null

    var displayOffKdtIds: String? = null

    var noSaleKdtIds: String? = null

    /**
     * Starts as ACTIVE and is not changed by any method here.
     */
    var displayType: DisplayTypeEnum = DisplayTypeEnum.ACTIVE

    var isChangeDisplayKdt: Boolean = false

    // -----下面都是编辑中的成员变量----------
    var goodsId: Long? = null

    var goodsName: String? = null

    var goodsBarCode: String? = null

    var goodsContent: String? = null

    var goodsMarkCode: String? = null

    var qualificationPicUrl: String? = null

    var sfdaRecordNo: String? = null

    var goodsQuantity: Long? = null

    var goodsManagedQuantity: Long? = null

    var goodsWeight: String? = null

    /**
     * convertFromDTO sets this to the two-decimal item price before SKU parsing, so it keeps the
     * item-level price even when parsePriceFromSku later replaces goodsPrice.
     */
    var goodsPriceOrigin: String? = "0"

    /**
     * Its format depends on which path wrote it last: two decimals from convertFromDTO, a plain
     * toString of the DTO price in updatePartlyFromDTO, or a Long's toString from
     * parsePriceFromSku.
     */
    var goodsPrice: String? = ""

    var goodsCostPrice: String? = ""

    var goodsHqQuantity: Long? = 0

    var videoData: ItemDetailDTO.ItemBaseParam.VideoDetail? = null

    // 零售信息
    var retailInfoVO: GoodsRetailEntity? = GoodsRetailEntity()

    /**
     * Holds the same ItemImgEntity objects as goodsImageList, so the itemId renumbering in
     * convertGoodsImages shows through both lists.
     */
    var goodsRawImageList: ArrayList<ItemImgEntity> = arrayListOf()

    /**
     * ItemImgEntity objects are added here directly, so ItemImgEntity must be a DraggableData;
     * their itemId runs 1, 2, 3… in server order.
     */
    var goodsImageList: MutableList<DraggableData> = arrayListOf()

    var mGoodsImageList: MutableList<ItemImgEntity> = arrayListOf()

    var mSpuId: Long = 0

    var mVideoId: Long? = null

    var mGoodsImageIds: String? = null

    var mGoodsId: Long = 0

    /**
     * Filled together with goodsGroupIdList by updateGroupList, so index i in both lists refers to
     * the same kept tag.
     */
    var goodsGroupList: ArrayList<GoodsTagEntity> = arrayListOf()

    /**
     * "；"-joined names of the kept tags, built in updateGroupList; it is reset to "" on each call.
     */
    var goodsGroupNamesStr: String? = null

    var goodsGroupIdsStr: String? = null

    // 会员价设置
    var isOpenMemberDiscount: Int = 1

    var categoryPropertiesVO: CategoryPropertiesVO = CategoryPropertiesVO()

    var cid: Long? = 0

    var goodsGroupIdList: MutableList<Long> = arrayListOf()

    var deliveryTemplateId: Long? = 0

    var deliveryTemplateType: Int? = 0

    var deliveryTemplateName: String? = null

    var goodsTemplateVO: GoodsTemplateEntity? = null

    // 邮费
    var postage: String? = "0"

    var goodsMinGuidePrice: Long? = null

    var goodsMaxGuidePrice: Long? = null


    var goodsMsgList: ArrayList<GoodsMemoEntity>? = arrayListOf()

    // 电子卡券相关
    var eCardVO: ECardVO? = ECardVO()
    // 售后退款
    var refundVO: GoodsRefundEntity? = GoodsRefundEntity()
    // 茶饮烘焙定制信息
    var teaBakeVO: TeaBakeVO? = TeaBakeVO()
    // 规格组列表
    var goodsSkuData: NewSkuEntity? = null
    // 是否支持七天无理由退货
    var isSupportReturnInSevenDays: Boolean = false
    // 开售时间
    var startSaleTimeStamp: Long? = 0
    // 售后设置
    var isSupportExchange: Boolean = false
    // 邮费模板类型
    var postType: Int? = 0
    // 是否开启宅配
    var isExpressOn: Boolean = false
    // 是否开启同城配送
    var isCityDeliveryOn: Boolean = false
    // 是否开启门店自提
    var isSelfPickOn: Boolean = false
    // 重量续算
    var heavyContinued: Boolean = false
    // 库存锁定
    var stockLocked: Int? = 0
    // 是否开启多规格
    var isMultiSkuOn: Boolean = false
    // 是否是父商品
    var hasComponent: Boolean = false
    var parentGoodsId: Long? = null
    var parentKdtId: Long? = null
    // 商品特殊三个字段判断商品类型 goodsBizType goodsBaseType goodsMarkCode
    var goodsBizType: Int = 0
    /**
     * Set from itemMarkParam.shipment, with 0 when absent; the predicates read 0 as entity, 2 as
     * virtual, 3 as e-card and 4 as hotel.
     */
    var goodsBaseType: Int = 0
    /**
     * True only when fenXiaoParam.goodsPlatform equals 10; false when fenXiaoParam is absent.
     */
    var isSupplierItem: Boolean = false
    var supplierKdtId: Long = 0L
    /**
     * isSelfCreateGoods is true only when this is 1; a missing createdType becomes 0.
     */
    var createdType: Int = 0

    /**
     * 单位相关
     */
    // 已选的辅单位设置
    var pickedSellUnitList: ArrayList<UnitSettingsRequestDTO>? = null
    // 所有辅单位设置
    var sellUnitList: ArrayList<UnitSettingsRequestDTO>? = null

    // 用户购买权限
    var isOpenBuyRights: Boolean = false
    /**
     * The tag and level lists come in pairs: *KeyList holds umpTags/umpLevel and the plain list
     * holds the matching umpTagsText/umpLevelText, copied as given.
     */
    var buyRightsMemberTagList: List<String>? = null
    var buyRightsMemberTagKeyList: List<String>? = null
    var buyRightsLevelList: List<String>? = null
    var buyRightsLevelKeyList: List<String>? = null

    /**
     * Clears both lists first, so repeated calls do not duplicate images. A null DTO or null
     * itemImages leaves both lists empty. Each entity's itemId is overwritten with its 1-based
     * position, e.g. three images get 1, 2 and 3.
     */
    private fun convertGoodsImages(goodsEditDTO: ItemDetailDTO?) {
        goodsRawImageList.clear()
        goodsImageList.clear()
        goodsEditDTO?.itemImages?.also { imageList ->
            goodsRawImageList.addAll(imageList)
            var index = 1L
            for (imgEntity in imageList) {
                imgEntity.itemId = index++
                goodsImageList.add(imgEntity)
            }
        }
    }
    /**
     * parse tea bake properties from the prop models json
     */
    private fun formatTeaBakeProperty(propModelStr: String?): List<GoodsPropertyVo>? {
        // Returns null for null input; otherwise parses the JSON array into PropertyDTOs and
        // converts them with PropertyUtils. The anonymous TypeToken subclass keeps the List
        // element type available to the parser at runtime.
        return propModelStr?.let { pm ->
            val entityList: List<OnlineGoodsDetailDTO.PropertyDTO> = JsonUtils.parseTypedList(
                pm,
                object : TypeToken<List<OnlineGoodsDetailDTO.PropertyDTO>>() {}
            )
            return@let PropertyUtils.toGoodsPropertyVos(entityList)
        }
    }

    /**
     * goodsSkuData is assigned even when null, which clears SKUs from an earlier load. It must be
     * set before hasMultiSkuSet and parsePriceFromSku run, because both read it.
     */
    private fun parseMultiSkuData(goodsEditDTO: ItemDetailDTO?) {
        this.goodsSkuData = goodsEditDTO?.itemSkuDetail
        this.isMultiSkuOn = hasMultiSkuSet()
        parsePriceFromSku(goodsSkuData)
        OnlineGoodsLogUtils.logError("online_goods_log_data_set", "price after parseMultiSkuData is $goodsPrice")
    }

    /**
     * Picks the smallest nonzero SKU price and treats 0 as "no price". Trace with prices [0, 500,
     * 300]: the running value is 0, then 500, then 300, giving "300". With all prices 0 the result
     * is "0". A null or empty stock list leaves goodsPrice unchanged.
     */
    private fun parsePriceFromSku(goodsSkuData: NewSkuEntity?) {
        goodsSkuData?.stockVOS?.run {
            // The return exits parsePriceFromSku itself, because run is inline, so goodsPrice is
            // not touched for an empty list.
            if (!this.isNotEmpty()) return
            var minPriceTemp = get(0).price
            forEach {
                val stockNum: Long = it.stockNum
                var price = minPriceTemp
                // A zero running minimum is replaced by the current price, so zero-priced leading
                // SKUs cannot fix the result at 0.
                if (minPriceTemp == 0L) {
                    price = it.price
                }
                if (it.price != 0.toLong() && it.price < price) {
                    price = it.price
                }
                minPriceTemp = price
            }
            // Written as the raw Long, without the two-decimal formatting convertFromDTO applies
            // to the item price.
            goodsPrice = minPriceTemp.toString()
        }
    }

    /**
     * Changes this instance in place and touches only name, bar code, price, five retail fields,
     * category, images and SKUs. The retail fields are copied one by one into the existing
     * retailInfoVO, so a null retailInfoVO skips all of them. goodsPrice becomes null when the DTO
     * has no price, unless SKU parsing at the end sets it.
     */
    fun updatePartlyFromDTO(goodsEditDTO: ItemDetailDTO?) {
        OnlineGoodsLogUtils.logInfo("online_goods_log_data_set", "updatePartlyFromDTO: ${JsonUtils.toJson(goodsEditDTO)}}")
        goodsBarCode = goodsEditDTO?.goodsNo
        goodsName = goodsEditDTO?.title
        goodsPrice = goodsEditDTO?.itemPriceParam?.price?.toString()
        OnlineGoodsLogUtils.logError("online_goods_log_data_set", "goodsPrice is $goodsPrice")

        retailInfoVO?.brandId = goodsEditDTO?.extraParam?.retailParam?.brandId
        OnlineGoodsLogUtils.logError("online_goods_log_data_set", "brandId is ${retailInfoVO?.brandId}")

        retailInfoVO?.relatedItemId = goodsEditDTO?.extraParam?.retailParam?.relatedItemId
        retailInfoVO?.relatedSkuId = goodsEditDTO?.extraParam?.retailParam?.relatedSkuId
        retailInfoVO?.isMultiUnit = goodsEditDTO?.extraParam?.retailParam?.isMultiUnit
        retailInfoVO?.unitSettingParams = goodsEditDTO?.extraParam?.retailParam?.unitSettingParams
        retailInfoVO?.weighingSenderParam = goodsEditDTO?.extraParam?.retailParam?.weighingSenderParam

        // Resets the category first, so a DTO without categoryProperties leaves an empty VO rather
        // than the previous item's category.
        categoryPropertiesVO = CategoryPropertiesVO()
        goodsEditDTO?.itemBaseParam?.categoryProperties?.run {
            categoryPropertiesVO = convertFromCategoryResp(this)
        }
        convertGoodsImages(goodsEditDTO)
        // Runs after goodsPrice is set from the item price, so a non-empty SKU list wins.
        parseMultiSkuData(goodsEditDTO)
    }

    /**
     * convert from full goods data transferred from server
     */
    fun convertFromDTO(goodsEditDTO: ItemDetailDTO?): GoodsEditVO {
        // Builds and returns a new instance; this receiver only lends its helper methods. A null
        // DTO yields an instance with default values and empty image lists.
        val goodsEditVO = GoodsEditVO()
        goodsEditVO.goodsId = goodsEditDTO?.id
        goodsEditVO.goodsName = goodsEditDTO?.title
        goodsEditVO.goodsBarCode = goodsEditDTO?.goodsNo

        goodsEditDTO?.itemBaseParam?.run {
            goodsEditVO.createdType = this.createdType ?: 0
            goodsEditVO.hasComponent = this.hasComponent ?: false
            goodsEditVO.goodsContent = this.content
            // Comparing with true maps a null flag to false.
            goodsEditVO.isSupportReturnInSevenDays = this.supportUnconditionalReturn == true
            goodsEditVO.videoData = this.videoDetail
            goodsEditVO.stockLocked = this.stockLocked
            goodsEditVO.cid = this.cid
            // Applies the type filter in updateGroupList, so only tags of the accepted types reach
            // the group lists.
            goodsEditVO.updateGroupList(this.tagItems)
            goodsEditVO.goodsTemplateVO = this.appTemplateDTO

            this.categoryProperties?.run {
                goodsEditVO.categoryPropertiesVO = goodsEditVO.convertFromCategoryResp(this)
            }
        }
        goodsEditDTO?.itemMarkParam?.run {
            // A missing shipment or goodsType becomes 0, which makes isEntityGoods and
            // isNormalGoods true.
            goodsEditVO.goodsBaseType = this.shipment ?: 0
            goodsEditVO.goodsMarkCode = this.markCode
            goodsEditVO.goodsBizType = this.goodsType ?: 0
        }

        goodsEditVO.convertGoodsImages(goodsEditDTO)
        goodsEditDTO?.itemStockParam?.run {
            goodsEditVO.goodsQuantity = this.totalStock
            goodsEditVO.goodsHqQuantity = this.hqTotalStock
            goodsEditVO.goodsManagedQuantity = this.managedStockNum
            goodsEditVO.goodsWeight = this.itemWeight?.toString()
        }
        goodsEditDTO?.itemPriceParam?.run {
            // A missing price is formatted as 0.0; goodsPriceOrigin then copies this value before
            // SKU parsing can change goodsPrice.
            goodsEditVO.goodsPrice =  DigitUtils.formatTwoDecimals(this.price?: 0.0)
            goodsEditVO.goodsPriceOrigin = goodsEditVO.goodsPrice
            goodsEditVO.goodsCostPrice =
                this.costPrice?.toString()
            goodsEditVO.goodsMinGuidePrice =
                this.guidePriceParam?.minGuidePrice
            goodsEditVO.goodsMaxGuidePrice =
                this.guidePriceParam?.maxGuidePrice
        }

        // Placed after the price section so that the lowest SKU price replaces goodsPrice while
        // goodsPriceOrigin keeps the item price.
        goodsEditVO.parseMultiSkuData(goodsEditDTO)
        goodsEditDTO?.itemDeliveryParam?.let {
            goodsEditVO.postage = "${it.postage}"
            goodsEditVO.postType = it.postType
            goodsEditVO.deliveryTemplateName = it.deliveryTemplateName
            goodsEditVO.deliveryTemplateType = it.deliveryTemplateType
            goodsEditVO.deliveryTemplateId = it.deliveryTemplateId
            // Each delivery flag falls back to false when absent; without deliverySetting the
            // defaults of false remain.
            it.deliverySetting?.run {
                goodsEditVO.isExpressOn = this.express ?: false
                goodsEditVO.isCityDeliveryOn = this.cityDelivery ?: false
                goodsEditVO.isSelfPickOn = this.selfPick ?: false
                goodsEditVO.heavyContinued = this.heavyContinued ?: false
            }
        }
        goodsEditDTO?.itemSellParam?.run {
            goodsEditVO.isOpenMemberDiscount = this.joinLevelDiscount ?: 1
            goodsEditVO.goodsMsgList = this.messages
            // The DTO value is multiplied by 1000, e.g. 1600 becomes 1600000; a missing value
            // gives 0.
            goodsEditVO.startSaleTimeStamp = (this.autoListingTime ?: 0L) * 1000
            // Only the value 1 turns buy rights on; any other value or null leaves it off.
            goodsEditVO.isOpenBuyRights = this.purchaseRight == 1
            goodsEditVO.buyRightsMemberTagKeyList = this.umpTags
            goodsEditVO.buyRightsMemberTagList = this.umpTagsText
            goodsEditVO.buyRightsLevelKeyList = this.umpLevel
            goodsEditVO.buyRightsLevelList = this.umpLevelText
        }

        goodsEditDTO?.extraParam?.run {
            // Copies into the default ECardVO. holidaysAvailable == false gives
            // holidayNotAvailable = true, and null or true gives false. Fields not listed keep
            // their ECardVO defaults.
            this.ecardExtra?.run {
                goodsEditVO.eCardVO?.updateWeChatBag = this.updateWeChatBag
                goodsEditVO.eCardVO?.holidayNotAvailable = (this.holidaysAvailable == false)
                goodsEditVO.eCardVO?.effectiveType = this.effectiveType
                goodsEditVO.eCardVO?.effectiveDelayHours = this.effectiveDelayHours
                goodsEditVO.eCardVO?.itemValidityStart = this.itemValidityStart
                goodsEditVO.eCardVO?.itemValidityEnd = this.itemValidityEnd
                goodsEditVO.eCardVO?.itemValidityDay = this.itemValidityDay
                goodsEditVO.eCardVO?.validityType = this.validityType
                goodsEditVO.eCardVO?.itemPreOrderTime = this.itemPreOrderTime
                goodsEditVO.eCardVO?.useInstructions = this.instructions
            }
            this.refundParam?.run {
                // Assigns the DTO's refund object itself in place of the default
                // GoodsRefundEntity.
                goodsEditVO.refundVO = this
            }
            this.fenXiaoParam?.run {
                goodsEditVO.supplierKdtId = this.supplierKdtId ?: 0
                goodsEditVO.isSupplierItem = this.goodsPlatform == 10
            }
            this.cakeBaking?.run {
                goodsEditVO.teaBakeVO?.prepareTime = this.prepareTime
                goodsEditVO.teaBakeVO?.propertyList = goodsEditVO.formatTeaBakeProperty(goodsEditDTO.itemBaseParam?.propModels)
                goodsEditVO.teaBakeVO?.skuListWithPrepareTime = this.itemSkuMarkAggregates
            }
            this.retailParam?.run {
                // Replaces retailInfoVO with the DTO's retailParam object, unlike the
                // field-by-field copy in updatePartlyFromDTO.
                goodsEditVO.retailInfoVO = this
            }
        }
        // itemPropListParam is parsed as a JSON property array and takes precedence over the
        // cake-baking propModels list set earlier.
        goodsEditDTO?.itemPropListParam?.run {
            val entityList: List<OnlineGoodsDetailDTO.PropertyDTO> = JsonUtils.parseTypedList(
                this,
                object : TypeToken<List<OnlineGoodsDetailDTO.PropertyDTO>>() {}
            )
            goodsEditVO.teaBakeVO?.propertyList = PropertyUtils.toGoodsPropertyVos(entityList)
        }
        return goodsEditVO
    }

    /**
     * convert from basic category data
     */
    fun convertFromCategoryResp(categoryResp: CategoryPropertiesDTO): CategoryPropertiesVO {
        // Returns a new VO on every call. status and the public and private property params are
        // nested into a CategoryProVal rather than stored at the top level.
        val categoryPropertiesVO = CategoryPropertiesVO()
        categoryPropertiesVO.run {
            fullCategoryNames = categoryResp.fullCategoryNames
            leafCategoryId = categoryResp.leafCategoryId
            channel = categoryResp.channel
            categoryProVal = CategoryPropertiesVO.CategoryProVal().apply {
                status = categoryResp.status
                publicProParams = categoryResp.publicProParams
                privateProParams = categoryResp.privateProParams
            }
        }
        return categoryPropertiesVO
    }

    /**
     * A null retailInfoVO or a null isMultiUnit gives false.
     */
    fun hasMultiUnitSet() = this.retailInfoVO?.isMultiUnit == true

    fun hasMultiSkuSet() = goodsSkuData?.stockVOS?.isNotEmpty() == true

    /**
     * True when goodsId is above 0; a null goodsId counts as 0 and gives false.
     */
    fun isInCreating() = (goodsId ?: 0L) > 0L

    fun isDistributionGoods() = goodsBizType == 10

    fun isSelfCreateGoods(): Boolean {
        return createdType == 1
    }

    fun isNormalGoods(): Boolean = goodsBizType == 0

    fun isPeriodGoods(): Boolean = goodsBizType == 24

    fun isVirtualGoods() = 2 == goodsBaseType

    /**
     * Needs both base type 0 and an exact match on this mark code; a matching mark code on another
     * base type gives false.
     */
    fun isTeaBakeGoods() = isEntityGoods() && "010000000001" == goodsMarkCode

    fun isEntityGoods() = goodsBaseType == 0

    fun isHotelGoods() = 4 == goodsBaseType

    /**
     * Checks the mark code alone, whatever the base type.
     */
    fun isOverSeaGoods() = goodsMarkCode == "010000000043"

    fun isECardGoods() = 3 == goodsBaseType

    /**
     * The first matching branch wins, so the order matters. Base type 2 with the overseas mark
     * code gives the virtual label, and base type 0 with the tea mark code gives the tea label.
     * Anything unmatched falls back to the physical-goods label, so the result is never null.
     */
    fun getTypeTips(): String? {
        return when {
            isVirtualGoods() -> {
                "虚拟商品"
            }
            isTeaBakeGoods() -> {
                "茶饮烘焙"
            }
            isECardGoods() -> {
                "电子卡券"
            }
            isHotelGoods() -> {
                "酒店商品"
            }
            isOverSeaGoods() -> {
                "海淘商品"
            }
            else -> {
                "实物商品"
            }
        }
    }

    /**
     * Clears all group state, then keeps only tags of type "0", "4" or "2". The "；" separator is
     * placed only between kept entries.
     */
    fun updateGroupList(newGoodsGroupList: List<GoodsTagEntity>?) {
        // All four group fields are reset even when the new list is null, so passing null clears
        // the groups.
        goodsGroupList.clear()
        goodsGroupIdList.clear()
        goodsGroupNamesStr = ""
        goodsGroupIdsStr = ""
        newGoodsGroupList?.let { list ->
            list.forEachIndexed { index, entity ->
                // 只保留类型为 0、4、2 的分组标签
                if ("0" == entity.type || "4" == entity.type || "2" == entity.type) {
                    // The kept tag's name is appended using the list size after this add. For tags
                    // of types "1", "0" and "2" named A, B and C, the result is "B；C".
                    goodsGroupList.add(entity)
                    // The id list grows in the same order as goodsGroupList, keeping the two lists
                    // aligned.
                    goodsGroupIdList.add(entity.id)
                    goodsGroupNamesStr =
                        "$goodsGroupNamesStr${if (goodsGroupList.size > 1) "；" else ""}${entity.name}"
                }
            }
        }
    }

    /**
     * convertFromDTO sets only the validity, effect, holiday, pre-order, instructions and
     * WeChat-bag fields. The others keep these defaults, so cardColor, cardTitle and the other
     * unset fields stay null.
     */
    @Keep
    class ECardVO(
        var cardColor: String? = null, // 卡片颜色
        var cardServiceTel: String? = null,
        var cardServiceTelCode: String? = null,
        var cardTitle: String? = null,
        var codeType: Int? = null,
        var effectiveDelayHours: Int? = 0, // 延迟生效小时
        var effectiveType: Int? = 0, // 生效方式
        var holidayNotAvailable: Boolean? = false, // 是否在节假日不可用
        var useInstructions: String? = null, // 使用说明
        var itemId: Int? = null, // 商品 id
        var itemPreOrderTime: String? = "0-14:00", // 提前预约时间
        var itemValidityDay: Long? = 0, // 天数
        var itemValidityEnd: Long? = null, // 结束时间
        var itemValidityStart: Long? = null, // 开始时间
        var operateVersion: Int? = null, // 卡版本号
        var serialVersionUID: Int? = null,
        var updateWeChatBag: Boolean? = false, // 是否更新微信卡包
        var useAddress: String? = null, // 使用地址
        var validityType: Int? = 0 // 有效期类型
    )

    /**
     * Filled in convertFromDTO from cakeBaking and the property lists: prepareTime and
     * skuListWithPrepareTime are only set when cakeBaking is present, while propertyList can also
     * come from itemPropListParam.
     */
    @Keep
    class TeaBakeVO(
        var prepareTime: Long? = null,
        var propertyList: List<GoodsPropertyVo>? = null,
        var skuListWithPrepareTime: List<ItemDetailDTO.ExtraParam.TeaBakeEntity.TeaBakeSkuEntity>? = null
    )
}
