/*
 * Gson model for the shop configuration reply: a response object of feature and whitelist flags
 * plus a nested delivery-mode object. Every constructor parameter has a default, so Kotlin also
 * emits a no-argument constructor, and a key absent from the JSON keeps its default of false or a
 * fresh object. A key sent as explicit JSON null still sets a nullable field to null, so callers
 * should compare flags against true rather than unwrap them.
 */
package com.youzan.mobile.biz.common.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * response defaults to an empty Response, so a reply without that key yields all flags false
 * instead of a null object.
 */
@Keep
class ItemShopConfigResponse(
        @SerializedName("response")
        var response: Response? = Response()) : BaseResponse() {


    /**
     * All fifteen flags are nullable Booleans defaulting to false; the delivery object defaults to
     * one with every mode off.
     */
    @Keep
    class Response(
            @SerializedName("appItemDeliveryConfigDTO")
            var appItemDeliveryConfigDTO: AppItemDeliveryConfigDTO? = AppItemDeliveryConfigDTO(),

            @SerializedName("isHitWhiteList")
            var isHitWhiteList: Boolean? = false,

            @SerializedName("isInLocalFeeWeightWhiteList")
            var isInLocalFeeWeightWhiteList: Boolean? = false,

            @SerializedName("isInGoodsAttributesWhiteList")
            var isInGoodsAttributesWhiteList: Boolean? = false,

            //是否在大分类白名单则新的大分类(true:在白名单中，false:不在白名单中)
            @SerializedName("isInNewCategoryWhiteList")
            var isInNewCategoryWhiteList: Boolean? = false,

            @SerializedName("isShopPlatformBusiness")
            var isShopPlatformBusiness: Boolean? = false,

            @SerializedName("isInQuickRefundWhiteList")
            var isInQuickRefundWhiteList: Boolean? = false,

            //是否在库存费用模式名单(true:在白名单中，false:则显示原来状态)
            @SerializedName("isInWarehouseIntegrate")
            var isInWarehouseIntegrate: Boolean? = false,

            @SerializedName("openCustomPostfee")
            var openCustomPostfee: Boolean? = false,

            @SerializedName("openCustomPrice")
            var openCustomPrice: Boolean? = false,

            @SerializedName("openCustomPublishGoods")
            var openCustomPublishGoods: Boolean? = false,

            @SerializedName("openCustomStock")
            var openCustomStock: Boolean? = false,

            @SerializedName("openFenxiao")
            var openFenxiao: Boolean? = false,

            @SerializedName("openSubshopStockIndependent")
            var openSubshopStockIndependent: Boolean? = false,

            @SerializedName("openSubshopSupplyMode")
            var openSubshopSupplyMode: Boolean? = false) {

        // cityDelivery is a non-null Boolean while express and selfPick are nullable, so only the
        // latter two need null handling when read.
        @Keep
        class AppItemDeliveryConfigDTO(
                @SerializedName("cityDelivery")
                var cityDelivery: Boolean = false,

                @SerializedName("express")
                var express: Boolean? = false,

                @SerializedName("selfPick")
                var selfPick: Boolean? = false)
    }
}
