/*
 * Wraps PriceLastUpdateData; the private setter makes it read-only outside this class.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

@Keep
class PriceLastUpdateResponse : BaseResponse() {
    var response: PriceLastUpdateData? = null
        private set
}
