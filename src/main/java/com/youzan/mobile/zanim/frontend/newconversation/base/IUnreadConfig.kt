/*
 * Reports whether the message with the given id counts as unread.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

interface IUnreadConfig {
    fun isUnread(messageId: String): Boolean
}
