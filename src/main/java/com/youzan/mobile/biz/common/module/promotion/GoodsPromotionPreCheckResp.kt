/*
 * Nested response model for the promotion precheck request. GoodsPromotionUtils reads only the
 * overall pass flag under details, and uses it to choose which page to open.
 */
package com.youzan.mobile.biz.common.module.promotion

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class GoodsPromotionPreCheckResp(var response: Response? = null) :
    BaseResponse() {

    @Keep
    class Response(var details: Details? = null) {

        @Keep
        class Details(@SerializedName("3") var preCheckInfo: PreCheckInfo? = null) {

            /**
             * pass is nullable, and any value other than true routes the user to the precheck
             * page.
             */
            @Keep
            class PreCheckInfo(
                var checkList: List<PreCheckItem>? = null,
                /**
                 * 已完成所有前置检查项
                 */
                var pass: Boolean? = null) {

                @Keep
                class PreCheckItem(
                    var action: String? = null,
                    var code: String? = null,
                    var name: String? = null,
                    var pass: Boolean? = null,
                    var path: String? = null,
                    var statusDesc: String? = null) {
                }
            }
        }
    }
}
