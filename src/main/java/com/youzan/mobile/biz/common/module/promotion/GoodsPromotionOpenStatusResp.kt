/*
 * Open-status response whose two nullable agreement flags GoodsPromotionUtils reduces to plain
 * booleans, counting null as not signed.
 */
package com.youzan.mobile.biz.common.module.promotion

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class GoodsPromotionOpenStatusResp(var response: Response? = null) :
    BaseResponse() {

    @Keep
    class Response(
        /**
         * 已签署自营联盟推广服务协议
         */
        var selfRunSettled: Boolean? = null,
        /**
         * 已签署联盟推广服务协议
         */
        var cpsSettled: Boolean? = null
    )
}
