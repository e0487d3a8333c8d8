/*
 * Reply for the merchant's main category, kept as a raw string that defaults to empty.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * Description:商家主营类目
 */
@Keep
class ShopMajorCategoryResponse : BaseResponse() {
    @SerializedName("response")
    var response = ""
}
