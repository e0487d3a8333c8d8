/*
 * Log entry stamped with its creation time; time sits outside the constructor, so equals ignores
 * it and copy restamps it.
 */
package com.youzan.zanlog

import android.support.annotation.Keep
import com.youzan.mobile.zanloggercpp.util.DateUtil
import java.util.Date

@Keep
data class LogBean(
    var biz: String,
    var type: Int,
    var sign: String,
    var detail: String
) {
    private val time: String
    val message: String
        get() = "time: $time , detail: $detail"

    init {
        time = DateUtil.format("yyyy-MM-dd HH:mm:ss.SSS", Date())
    }
}
