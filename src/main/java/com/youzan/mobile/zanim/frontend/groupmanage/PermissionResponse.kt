/*
 * Maps the permission reply, whose "response" object holds an "acl" list of permission strings.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class PermissionResponse(
        @SerializedName("response")
        var response: Response
) : BaseResponse() {
        /**
         * This nested Response is a local JSON holder and has nothing to do with Retrofit's
         * Response.
         */
        data class Response(
                @SerializedName("acl")
                val acl: List<String>
        )
}
