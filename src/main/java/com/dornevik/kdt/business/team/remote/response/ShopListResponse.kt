/*
 * Reply whose non-null-typed response field holds the ShopListData payload.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class ShopListResponse(
        val response: ShopListData
) : BaseResponse()
