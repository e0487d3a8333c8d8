package com.youzan.mobile.biz.wsc.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.biz.wsc.api.entity.ItemCategory
import com.youzan.mobile.remote.response.BaseResponse

/**
 * The category levels from the top down to one category (wsc.item.category.tree): list i holds
 * the categories of level i.
 */
@Keep
class GetCategoryTreeResponse : BaseResponse() {

    @SerializedName("response")
    var categoryLists: List<List<ItemCategory>> = emptyList()
}
