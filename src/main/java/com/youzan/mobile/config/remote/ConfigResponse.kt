/*
 * Gson response model in which the JSON "response" object maps to Configs. Configs holds the raw
 * configs as a JsonObject, a new-version flag defaulting to false, and a version id.
 */
package com.youzan.mobile.config.remote

import android.support.annotation.Keep
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ConfigResponse : BaseResponse() {


    @SerializedName("response")
    var data: Configs? = null


    class Configs{
        @SerializedName("configs")
        var configs: JsonObject? = null
        @SerializedName("hasNewVersion")
        var isHasNewVersion: Boolean = false
        @SerializedName("versionId")
        var versionId: Int?= 0
    }
}
