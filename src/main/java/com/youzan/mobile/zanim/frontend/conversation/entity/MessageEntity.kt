/*
 * Wraps a Message together with its delivery state and a meta map, which MessageParseTypeRegister
 * fills with the parsed content as soon as the entity is built, and maps the message's sourceType
 * to a title string resource.
 */
package com.youzan.mobile.zanim.frontend.conversation.entity

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.model.Message

/***
 * MessageEntity：数据预处理
 */
data class MessageEntity(
    val message: Message,
    var deliveryState: Int = 1,
    val deliveryProgress: Int = 0,
    val meta: MutableMap<String, Any?> = mutableMapOf()
) {

    init {
        // Runs on every construction, copy() included; copy() hands over the same meta map, so
        // parsed keys are overwritten in place, and parse exceptions escape the constructor.
        MessageParseTypeRegister.parseMessage(this)
    }

    /*
     * type类型对应的标题
     */
    fun getTypeTitleRes(): Int {
        // Any sourceType not listed here yields 0, meaning no title resource.
        return when (message.sourceType) {
            "faq_reply" -> R.string.zanim_faq_reply
            "hosting" -> R.string.zanim_hosting_reply
            "welcome_reply" -> R.string.zanim_welcome_reply
            "off_work_reply" -> R.string.zanim_off_work_reply
            "auto_marketing" -> R.string.zanim_auto_marketing
            "auto_reply" -> R.string.zanim_auto_reply
            "wechat_push" -> R.string.zanim_wechat_push
            "waiting_reply" -> R.string.zanim_waiting_reply
            "realtime_reply" -> R.string.zanim_realtime_reply
            "consultation_timeout" -> R.string.zanim_consultation_timeout
            "wechat_template_push" -> R.string.zanim_wechat_template_push
            else -> 0
        }
    }

    companion object
}
