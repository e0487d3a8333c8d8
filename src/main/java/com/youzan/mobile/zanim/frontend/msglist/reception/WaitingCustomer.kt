/*
 * An immutable value for one queued customer: conversation id, avatar, name and content, plus an
 * optional user type and a pre-formatted waiting time.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import android.text.Spanned

data class WaitingCustomer(val conversationId: String,
                           val avatar: String,
                           val userName: String,
                           val content: String,
                           val userType : String?,
                           val waitingTime: Spanned?)
