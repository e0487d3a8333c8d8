/*
 * Reply envelope in which response or error_response is filled.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

@Keep
class NetCarmenObjectResponse<T> {
    var response: T? = null
    var error_response: NetCarmenErrorResponse? = null
}
