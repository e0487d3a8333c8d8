package com.youzan.mobile.biz.wsc.component.categorypicker

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

/**
 * One category with its properties and rule id; a missing "response" leaves it null.
 */
@Keep
data class CategoryDetailResponse(var response: CategoryProperRes?) : BaseResponse()
