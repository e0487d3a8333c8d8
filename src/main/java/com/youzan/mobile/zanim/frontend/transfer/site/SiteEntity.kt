/*
 * One model serves both sources, because Gson reads id from "id" or "kdtId" and name from "name"
 * or "shopName".
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import com.google.gson.annotations.SerializedName

data class SiteEntity(@SerializedName(value = "biz") var biz: String? = null,
                      @SerializedName(value = "id", alternate = ["kdtId"]) var id: String? = null,
                      @SerializedName(value = "name", alternate = ["shopName"]) var name: String = "示例商家"
)
