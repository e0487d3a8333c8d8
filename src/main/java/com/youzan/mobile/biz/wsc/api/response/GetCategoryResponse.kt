/*
 * Gson fills categoryList from the "response" field. It stays null when that field is absent, so
 * callers must handle null as well as an empty list.
 */
package com.youzan.mobile.biz.wsc.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.biz.wsc.api.entity.ItemCategory
import com.youzan.mobile.remote.response.BaseResponse

/**
 * The child categories of one parent category (wsc.item.category.list).
 */
@Keep
class GetCategoryResponse : BaseResponse() {

    @SerializedName("response")
    var categoryList: List<ItemCategory>? = null
}
