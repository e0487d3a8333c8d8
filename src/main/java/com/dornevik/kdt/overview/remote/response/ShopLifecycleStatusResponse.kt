/*
 * Data class wrapping a string payload. Its generated equals and hashCode compare only response,
 * not the inherited BaseResponse fields.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class ShopLifecycleStatusResponse(
        var response: String?
) : BaseResponse()
