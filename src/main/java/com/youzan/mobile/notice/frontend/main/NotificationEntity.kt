/*
 * Holds one notification-category row for the list; unread is a var so it can change after
 * creation.
 */
package com.youzan.mobile.notice.frontend.main

data class NotificationEntity(
    val notificationType: NotificationType,
    val content: String,
    var unread: Int,
    val title: String,
    val lastNotificationTimeString: String,
    val lastNotificationTimeLong: Long,
    val doNotDisturb: Boolean
)
