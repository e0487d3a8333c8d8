/*
 * Response wrapper whose boolean payload starts as false and may be null.
 */
package com.dornevik.kdt.medium.remote.response

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

@Keep
class CarmenBooleanResponse : BaseResponse() {

    var response: Boolean? = false
}
