/*
 * Gson model for one announcement piece: its text, its action kind and an optional action payload.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.support.annotation.Keep

@Keep
data class AnnouncementItem(
        val text: String,
        val actionType: String,
        val actionData: String?
)
