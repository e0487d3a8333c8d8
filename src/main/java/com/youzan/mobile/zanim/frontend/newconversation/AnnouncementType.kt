/*
 * String constants for AnnouncementItem.actionType. parseAnnouncement matches items against them,
 * so each value must equal the JSON string exactly.
 */
package com.youzan.mobile.zanim.frontend.newconversation

@Retention(AnnotationRetention.RUNTIME)
annotation class AnnouncementType {
    companion object {
        /**
         * [link: url的跳转类型]
         */
        const val TYPE_LINK = "link"
        /**
         * 纯文本
         */
        const val TYPE_TEXT = "text"
        /**
         * 点击跳转拨号
         */
        const val TYPE_PHONE = "phone"
        /**
         * actionData为弹窗的文案
         */
        const val TYPE_ALERT = "alert"
    }
}
