/*
 * Wraps a SelectSubShopAllowListData payload in its response field, on top of BaseResponse.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class SelectSubShopAllowListResponse(
    var response: SelectSubShopAllowListData
): BaseResponse()
