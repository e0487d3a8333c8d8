/*
 * Describes the shape of an item detail reply so that a JSON library such as Gson can fill it by
 * reflection. ItemDetailResponse holds one ItemDetailDTO, which splits the item into nested
 * parameter objects for base data, pricing, stock, delivery, selling rules and extras. Data flows
 * one way, from parsed JSON into these mutable properties, and no type here runs logic, checks
 * values or links one object to another. Every property is nullable with a default, so a key
 * absent from the reply leaves null, or false for the two flags defaulted that way, and readers
 * must null-check each level before use.
 */
package com.youzan.mobile.biz.common.module.edit.remote

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.biz.common.module.edit.entity.GoodsRefundEntity
import com.youzan.mobile.biz.common.module.edit.entity.GoodsRetailEntity
import com.youzan.mobile.biz.common.module.edit.entity.GoodsTemplateEntity
import com.youzan.mobile.biz.common.module.edit.entity.category.CategoryPropertiesDTO
import com.youzan.mobile.biz.wsc.api.entity.GoodsMemoEntity
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ItemDetailResponse(var response: ItemDetailDTO? = null) : BaseResponse() {
    /**
     * Some values repeat at several levels: isDisplay appears here and in ItemBaseParam, and
     * videoId appears here, in ItemBaseParam and in VideoDetail. Each copy is filled only from its
     * own place in the JSON, and nothing here keeps them in step. itemPropListParam arrives as a
     * raw string and is not parsed by this class.
     */
    @Keep
    class ItemDetailDTO(var extraParam: ExtraParam? = null,
                        var id: Long? = null,
                        var isDisplay: Int? = null,
                        var itemSkuDetail: NewSkuEntity? = null,
                        var itemBaseParam: ItemBaseParam? = null,
                        var itemChainParam: ItemChainParam? = null,
                        var itemDeliveryParam: ItemDeliveryParam? = null,
                        var itemImages: List<ItemImgEntity>? = null,
                        var itemMarkParam: ItemMarkParam? = null,
                        var itemPriceParam: ItemPriceParam? = null,
                        var itemPropListParam: String? = null,
                        var itemSellParam: ItemSellParams? = null,
                        var itemStockParam: ItemStockParam? = null,
                        var kdtId: Long? = null,
                        var picThumbUrl: String? = null,
                        var picUrl: String? = null,
                        var title: String? = null,
                        var goodsNo: String? = null,
                        var videoId: Long? = null) {
        /**
         * Each extra block stays null unless the reply carries it, so an item fills only the
         * blocks that apply to it.
         */
        @Keep
        class ExtraParam(var retailParam: GoodsRetailEntity? = null,
                         var fenXiaoParam: FenxiaoParamEntity? = null,
                         var ecardExtra: ECardExtraEntity? = null,
                         var refundParam: GoodsRefundEntity? = null,
                         var cakeBaking: TeaBakeEntity? = null) {
            /**
             * The item-wide prepareTime and the prepareTime on each entry of itemSkuMarkAggregates
             * are separate properties, and nothing here falls back from one to the other when an
             * entry's value is null.
             */
            @Keep
            class TeaBakeEntity(var itemSkuMarkAggregates: List<TeaBakeSkuEntity>? = null,
                                var prepareTime: Long? = null) {
                /**
                 * One element of itemSkuMarkAggregates, read as a flat set of nullable Long
                 * values.
                 */
                @Keep
                class TeaBakeSkuEntity(var prepareTime: Long? = null,
                                       var s1: Long? = null,
                                       var s2: Long? = null,
                                       var s3: Long? = null,
                                       var s4: Long? = null,
                                       var s5: Long? = null)
            }

            /**
             * Because every constructor parameter has a default, Kotlin emits a no-argument
             * constructor that Gson uses. As a result, updateWeChatBag starts as false and stays
             * false when its key is missing, while every other property here starts as null. The
             * validity properties keep the raw numbers and codes the server sends, with no
             * conversion.
             */
            @Keep
            class ECardExtraEntity(var cardColor: String? = null,
                                   var cardServiceTel: String? = null,
                                   var cardServiceTelCode: String? = null,
                                   var cardTitle: String? = null,
                                   var codeType: Int? = null,
                                   var effectiveDelayHours: Int? = null,
                                   var effectiveType: Int? = null,
                                   var holidaysAvailable: Boolean? = null,
                                   var instructions: String? = null,
                                   var itemId: Int? = null,
                                   var itemPreOrderTime: String? = null,
                                   var itemValidityDay: Long? = null,
                                   var itemValidityEnd: Long? = null,
                                   var itemValidityStart: Long? = null,
                                   var operateVersion: Int? = null,
                                   var serialVersionUID: Int? = null,
                                   var updateWeChatBag: Boolean? = false,
                                   var useAddress: String? = null,
                                   var validityType: Int? = null)

            /**
             * isMeta defaults to false in the same way as updateWeChatBag. isSupplierShadow is an
             * Int rather than a Boolean, so readers compare it against numbers instead of testing
             * it as a flag. supplierKdtId is a Long while supplierGoodsId is an Int, so combining
             * the two needs an explicit conversion.
             */
            @Keep
            class FenxiaoParamEntity(var fxAuth: Int? = null,
                                     var fxChangeStatus: Int? = null,
                                     var fxDeliveryTemplateId: Int? = null,
                                     var fxSellerKa: Boolean? = null,
                                     var fxSku: FxSku? = null,
                                     var fxTradeMode: Int? = null,
                                     var goodsPlatform: Int? = null,
                                     var isSupplierShadow: Int? = null,
                                     var supplierGoodsAlias: String? = null,
                                     var supplierGoodsId: Int? = null,
                                     var supplierKdtId: Long? = null,
                                     var isMeta: Boolean? = false) {
                // Prices here are strings, unlike the Double prices in ItemPriceParam, so callers
                // must parse them before doing arithmetic and must handle a null or non-numeric
                // value. stock holds one entry per row of the list.
                @Keep
                class FxSku(var cancel: Boolean? = null,
                            var fxPrice: String? = null,
                            var maxRetailPrice: String? = null,
                            var minRetailPrice: String? = null,
                            var price: String? = null,
                            var stock: List<Stock>? = null) {
                    /**
                     * One stock row, with its own price strings alongside its stock counts. Its
                     * stockLocked is separate from the stockLocked in ItemBaseParam.
                     */
                    @Keep
                    class Stock(var code: String? = null,
                                var fxPrice: String? = null,
                                var id: Int? = null,
                                var isSell: Int? = null,
                                var k1: String? = null,
                                var k1Id: Int? = null,
                                var maxRetailPrice: String? = null,
                                var minRetailPrice: String? = null,
                                var price: String? = null,
                                var row1Num: Int? = null,
                                var row2Num: Int? = null,
                                var row3Num: Int? = null,
                                var soldNum: Int? = null,
                                var stockLocked: Int? = null,
                                var stockNum: Int? = null,
                                var v1: String? = null,
                                var v1Id: Int? = null,
                                var v2Id: Int? = null,
                                var v3Id: Int? = null)
                }
            }
        }

        /**
         * tag holds bare Int values while tagItems holds full objects. The two lists are parsed
         * independently, so their sizes or order need not match. Time values such as
         * submitVerifyTime and verifyTime are plain Long numbers with no unit conversion here.
         */
        @Keep
        class ItemBaseParam(var categoryProperties: CategoryPropertiesDTO? = null,
                            var appTemplateDTO: GoodsTemplateEntity? = null,
                            var cid: Long? = null,
                            var componentsExtraId: Long? = null,
                            var videoDetail: VideoDetail? = null,
                            var content: String? = null,
                            var createdType: Int? = null,
                            var detailUrl: String? = null,
                            var hasComponent: Boolean? = null,
                            var isDisplay: Int? = null,
                            var kuaishouShareUrl: String? = null,
                            var propModels: String? = null,
                            var shareUrl: String? = null,
                            var stockLocked: Int? = null,
                            var submitVerifyTime: Long? = null,
                            var supportUnconditionalReturn: Boolean? = null,
                            var tag: List<Int>? = null,
                            var tagItems: List<GoodsTagEntity>? = null,
                            var verifyRejectionMsg: String? = null,
                            var verifyStatus: Int? = null,
                            var verifyTime: Long? = null,
                            var videoId: Long? = null) {
            @Keep
            class VideoDetail(var bucketId: Int? = null,
                              var categoryId: Int? = null,
                              var countPlayedUrl: String? = null,
                              var coverHeight: String? = null,
                              var coverUrl: String? = null,
                              var coverWidth: String? = null,
                              var createTime: String? = null,
                              var isPublished: Int? = null,
                              var playedCount: Int? = null,
                              var status: Int? = null,
                              var videoCode: Int? = null,
                              var videoDuration: Long? = null,
                              var videoId: Long? = null,
                              var videoMessage: String? = null,
                              var videoName: String? = null,
                              var videoPath: String? = null,
                              var videoSize: Int? = null,
                              @SerializedName(value = "videoUrl", alternate = ["playUrl"]) var videoUrl: String? = null)
        }

        /**
         * Both ids stay null when the reply has no chain block.
         */
        @Keep
        class ItemChainParam(
                var parentGoodsId: Long? = null,
                var parentKdtId: Long? = null)

        /**
         * postage is a Double, so binary floating-point rounding applies if it is used as money.
         * deliverySetting holds each delivery method as its own nullable Boolean.
         */
        @Keep
        class ItemDeliveryParam(var deliverySetting: DeliverySetting? = null,
                                var deliveryTemplateId: Long? = null,
                                var deliveryTemplateName: String? = null,
                                var deliveryTemplateType: Int? = null,
                                var postType: Int? = null,
                                var postage: Double? = null) {
            /**
             * Each flag is nullable, so a missing key reads as null rather than false, and callers
             * decide how null is treated.
             */
            @Keep
            class DeliverySetting(var cityDelivery: Boolean? = null,
                                  var express: Boolean? = null,
                                  var heavyContinued: Boolean? = null,
                                  var selfPick: Boolean? = null)
        }

        /**
         * Every property is a nullable string except id, which is an Int.
         */
        @Keep
        class ItemImage(var combine: String? = null,
                        var created: String? = null,
                        var id: Int? = null,
                        var medium: String? = null,
                        var thumbnail: String? = null,
                        var url: String? = null,
                        var itemId: String? = null)

        /**
         * goodsType and shipment arrive as Int codes and markCode as a string, and no meaning is
         * attached to any of them here.
         */
        @Keep
        class ItemMarkParam(var goodsType: Int? = null,
                            var markCode: String? = null,
                            var shipment: Int? = null)

        /**
         * price, totalPrice and costPrice are Double, origin is a String and the guide prices are
         * Long. The same item's prices therefore use three types and must be converted before they
         * are compared.
         */
        @Keep
        class ItemPriceParam(var guidePriceParam: GuidePriceParam? = null,
                             var origin: String? = null,
                             var price: Double? = null,
                             var totalPrice: Double? = null,
                             var costPrice: Double? = null) {
            /**
             * Holds the minimum and maximum guide prices as Long values, and nothing checks that
             * minGuidePrice is not above maxGuidePrice.
             */
            @Keep
            class GuidePriceParam(
                    var minGuidePrice: Long? = null,
                    var maxGuidePrice: Long? = null)
        }

        /**
         * messages is declared as ArrayList rather than List, so readers can change it in place.
         * umpLevel and umpLevelText come as separate lists, as do umpTags and umpTagsText. Nothing
         * here pairs them by index or checks that their lengths match.
         */
        @Keep
        class ItemSellParams(var autoListingTime: Long? = null,
                             var joinLevelDiscount: Int? = null,
                             var messages: ArrayList<GoodsMemoEntity>? = null,
                             var purchaseRight: Int? = null,
                             var quota: Int? = null,
                             var startSaleNum: Int? = null,
                             var startSoldTime: String? = null,
                             var umpLevel: List<String>? = null,
                             var umpLevelText: List<String>? = null,
                             var umpTags: List<String>? = null,
                             var umpTagsText: List<String>? = null)

        /**
         * Every stock figure is a nullable Long, so zero and a missing value stay distinct: 0
         * means the server sent zero, while null means the key was absent.
         */
        @Keep
        class ItemStockParam(
                var hideStock: Long? = null,
                var totalStock: Long? = null,
                var itemWeight: Long? = null,
                var hqTotalStock: Long? = null,
                var managedStockNum: Long? = null)
    }
}
