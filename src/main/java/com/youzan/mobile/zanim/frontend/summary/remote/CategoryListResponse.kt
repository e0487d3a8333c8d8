/*
 * Gson model of the category list reply, whose "response" array fills response once parsed.
 */
package com.youzan.mobile.zanim.frontend.summary.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class CategoryListResponse : BaseResponse() {
    @SerializedName("response")
    lateinit var response: List<CategoryResponse>
}
