/*
 * Models a cloud printer reply: a nested success flag, code and message.
 */
package com.youzan.device.printer.ym

import android.support.annotation.Keep

@Keep
class YmCloudResponse {
    @Keep
    class Response {
        var success: Boolean = false
        var code: Int = 0
        var msg: String? = null
    }

    var response: Response? = null

}
