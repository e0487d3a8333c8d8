/*
 * Data for one custom list row: title, preview text, icon, unread count, time text, and click and
 * long-click actions.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

import android.content.Context

open class CustomItem(open val title: String?, open val content: String?,
                      open val icon: ICON, open val unread: Int, open val lastMessageTime: String?,
                      open val itemClick: (Context) -> Unit,
                      open val itemLongClick: (Context) -> Unit)
