/*
 * Base for handlers that each act on a PushParam, may throw JSONException and report their name.
 * The companion holds shared integer codes.
 */
package com.youzan.mobile.notification

import org.json.JSONException

abstract class PushMessageProcessor {

    /**
     * 处理推送
     *
     * @param pushParam 推送参数
     */
    @Throws(JSONException::class)
    abstract fun process(pushParam: PushParam)

    /**
     * 获取处理器的名称
     *
     * @return 处理器的名称
     */
    abstract fun getProcessorName(): String

    companion object {

        var primaryCode = 1

        var secondaryCode = 2

        val noneCode = 0
    }
}
