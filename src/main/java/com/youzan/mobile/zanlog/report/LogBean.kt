/*
 * Gson model of one log entry sent for reporting: business name, level, type, sign and detail. A
 * timestamp is fixed when the object is built and is serialized as "time" next to the constructor
 * fields.
 */
package com.youzan.mobile.zanlog.report

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanloggercpp.util.DateUtil

import java.util.Date

@Keep
data class LogBean(
        /**
         * 业务名
         */
        @SerializedName("biz")
        var biz: String,
        /**
         * 日志级别
         */
        @SerializedName("level")
        var level: String,
        /**
         * 类型
         */
        @SerializedName("type")
        var type: Int,
        @SerializedName("sign")
        var sign: String,
        /**
         * 日志详情
         */
        @SerializedName("detail")
        var detail: String
) {
    /**
     * Private and outside the constructor, so copy keeps the copy's own creation time and equals
     * and hashCode ignore it.
     */
    @SerializedName("time")
    private val time: String

    /**
     * For example "time: 2020-01-02 03:04:05.678 , detail: x".
     */
    val message: String
        get() = "time: $time , detail: $detail"

    init {
        time = DateUtil.format("yyyy-MM-dd HH:mm:ss.SSS", Date())
    }
}
