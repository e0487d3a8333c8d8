/*
 * Builds a message-list entry for notices with a fixed notify icon. Tapping it opens the
 * notification list through a deep-link intent, and long press does nothing.
 */
package com.youzan.mobile.notice.backend.custom

import android.content.Intent
import android.net.Uri
import com.youzan.mobile.notice.R
import com.youzan.mobile.zanim.ext.takeIfResolvable
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomItem
import com.youzan.mobile.zanim.frontend.msglist.customize.LocalImage

internal data class NoticeMessageItem(
  override val title: String?,
  override val content: String?,
  override val unread: Int,
  override val lastMessageTime: String?) : CustomItem(title = title,
  content = content,
  icon = LocalImage(R.drawable.zanim_notice_ic_notify),
  unread = unread,
  lastMessageTime = lastMessageTime,
  itemClick = { context ->
    val targetIntent = Intent(Intent.ACTION_VIEW,
      Uri.parse("youzan://im/notificationList"))
      .putExtra("customer_type", true)
      .takeIfResolvable(context)
    if (targetIntent != null) {
      // The activity starts only when takeIfResolvable returns an intent. Otherwise the tap does
      // nothing.
      context.startActivity(targetIntent)
    }
  },
  itemLongClick = {

  }) {
  // Prints only the four constructor fields, leaving out the icon and the click handlers.
  override fun toString(): String {
    return "NoticeMessageItem(title=${title}, content=${content}, unread=${unread}, lastMessageTime=${lastMessageTime})"
  }
}
