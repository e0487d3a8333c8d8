/*
 * Holds the mutable, all-nullable parameter tree for one item being edited: a top-level entity
 * groups selling, extra, image, base, stock, chain, delivery, mark and price settings into nested
 * classes, plus a few flat fields such as price, quantity, goods number, id and title. The classes
 * hold no logic and run no validation, so callers fill whichever groups they need and leave the
 * rest null. Each class carries @Keep, which keeps its class and member names through code
 * shrinking, so code that reads them by name at runtime still finds them. The SKU and
 * property-list groups are held as plain strings rather than as nested objects.
 */
package com.youzan.mobile.biz.common.module.edit.entity

import android.support.annotation.Keep
import com.youzan.mobile.biz.common.module.edit.entity.category.CategoryQualificationParam
import com.youzan.mobile.biz.common.module.edit.remote.ItemDetailResponse
import com.youzan.mobile.biz.wsc.api.entity.GoodsMemoEntity

/**
 * Every constructor parameter defaults to null, so Kotlin on the JVM also generates a no-argument
 * constructor, and an instance can be built empty and filled one property at a time. The nested
 * classes are declared without inner, so none of them keeps a reference to an outer
 * GoodsEditParamsEntity, and each can be created on its own. The top-level price is a Double while
 * quantity and id are Longs, and because all of them are nullable they must be null-checked before
 * arithmetic.
 */
@Keep
class GoodsEditParamsEntity (
    var itemSellParam: ItemSellParam? = null,
    var itemExtraParam: ExtraParam? = null,
    var imageList: List<ItemImageParam>? = null,
    var itemBaseParam: ItemBaseParam? = null,
    var itemSkuParam: String? = null,
    var itemStockParam: ItemStockParam? = null,
    var itemPropListParam: String? = null,
    var itemChainParam: ItemChainParam? = null,
    var itemDeliveryParam: ItemDeliveryParam? = null,
    var itemMarkParam: ItemMarkParam? = null,
    var itemPriceParam: ItemPriceParam? = null,
    var price: Double? = null,
    var quantity: Long? = null,
    var goodsNo: String? = null,
    var id: Long? = null,
    var title: String? = null
) {

    //itemImageParam
    @Keep
    class ItemImageParam (
        var id: Long? = null,
        var url: String? = null,
        var width: Int? = null,
        var height:Int? = null
    )

    //itemSellParam
    @Keep
    class ItemSellParam (
        var autoListingTime:Long? = null,
        var joinLevelDiscount:Int? = null,
        var messages:ArrayList<GoodsMemoEntity>? = null,
        var purchaseRight:Int? = null,
        var quota:Int? = null,
        var startSaleNum:Int? = null,
        var umpLevel:List<String>? = null,
        var umpTags:List<String>? = null
    )

    //extraParam
    @Keep
    class ExtraParam(
        var cakeBaking: CakeBaking? = null,
        var ecardExtra: EcardExtra? = null,
        var refundParam: GoodsRefundEntity? = null,
        var fenXiaoParam: FenXiaoParam? = null,
        var haiTaoParam: HaiTaoParam? = null,
        var retailParam: GoodsRetailEntity? = null
    ) {
        //extraParam.cakeBaking
        @Keep
        class CakeBaking(
            var prepareTime:Long? = null,
            var itemSkuMarkAggregates:List<ItemDetailResponse.ItemDetailDTO.ExtraParam.TeaBakeEntity.TeaBakeSkuEntity>? = null
        )

        //extraParam.ecardExtra
        @Keep
        class EcardExtra (
            var cardColor: String? = null,
            var cardServiceTel: String? = null,
            var cardServiceTelCode: String? = null,
            var cardTitle: String? = null,
            var codeType: Int? = null,
            var effectiveDelayHours: Int? = null,
            var effectiveType: Int? = null,
            var holidaysAvailable: Boolean? = null,
            var instructions: String? = null,
            var itemId: Long? = null,
            var itemPreOrderTime: String? = null,
            var itemValidityDay: Long? = null,
            var itemValidityEnd: Long? = null,
            var itemValidityStart: Long? = null,
            var updateWeChatBag: Boolean? = null,
            var useAddress: String? = null,
            var validityType: Int? = null
        )

        //extraParam.fenXiaoParam
        @Keep
        class FenXiaoParam(
            var supplierGoodsId: Int? = null,
            var supplierKdtId: Int? = null
        )

        //extraParam.haiTaoParam
        @Keep
        class HaiTaoParam(
            var tariffRate: String? = null
        )
    }

    //itemBaseParam
    @Keep
    class ItemBaseParam (
        var source:String? = null,
        var categoryProperties: CategoryQualificationParam? = null,
        var cid:Long? = null,
        var content:String? = null,
        var isDisplay:Int? = null,
        var supportUnconditionalReturn:Boolean? = null,
        var tag:List<Long>? = null,
        var videoId:Long? = null,
        var componentsExtraId:Long? = null

    )

    //itemStockParam
    @Keep
    class ItemStockParam(
        var itemWeight:String? = null
    )

    //itemPropListParam
    @Keep
    class ItemPropListParam(
        var propList:String? = null
    )

    //itemChainParam
    @Keep
    class ItemChainParam(
        var displayOffKdtIds:String? = null,
        var displayOnKdtIds:String? = null,
        var noSaleKdtIds:String? = null,
        var parentGoodsId:Long? = null,
        var parentKdtId:Long? = null
    )

    //itemDeliveryParam
    @Keep
    class ItemDeliveryParam(
        var deliverySetting: DeliverySetting? = null,
        var deliveryTemplateId:Long? = null,
        var deliveryTemplateType:Int? = null,
        var postage:Double? = null

    ) {
        /**
         * Each delivery flag is a nullable Boolean, so it has three states: true, false, or null
         * when the flag was never set. Code that reads a flag with a plain if must pick a default
         * for null, for example by writing express == true. Nothing here requires at least one
         * delivery method to be enabled.
         */
        @Keep
        class DeliverySetting(
            var cityDelivery:Boolean? = null,
            var express:Boolean? = null,
            var heavyContinued:Boolean? = null,
            var selfPick:Boolean? = null
        )
    }

    //itemMarkParam
    @Keep
    class ItemMarkParam (
        var goodsType:Int? = null,
        var shipment:Int? = null,
        var markCode:String? = null
    )

    //itemPriceParam
    @Keep
    class ItemPriceParam (
        var costPrice:Double? = null,
        var guidePriceParam: GuidePriceParam? = null,
        var price:Double? = null
    ) {
        /**
         * The guide price bounds are Long values, while the sibling costPrice and price are
         * Double, so mixing them needs an explicit conversion. Nothing here checks that
         * minGuidePrice is less than or equal to maxGuidePrice, or that either bound is set when
         * the other one is.
         */
        @Keep
        class GuidePriceParam (
             var maxGuidePrice:Long? = null,
             var minGuidePrice:Long? = null
        )
    }

}
