/*
 * Extends BaseResponse with the payload Gson reads from the JSON key "response", null when absent.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class IntellijCategoryResponse(@SerializedName("response") val response: IntellijCategoriesResponse?) : BaseResponse()
