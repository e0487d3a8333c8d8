/*
 * Gson maps the "configs" JSON object to a GoodsShopConfigDTO and leaves it null when the key is
 * absent.
 */
package com.youzan.mobile.biz.retail.vo

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GoodsShopConfigResponse {

    @SerializedName("configs")
    var configs: GoodsShopConfigDTO? = null

}
