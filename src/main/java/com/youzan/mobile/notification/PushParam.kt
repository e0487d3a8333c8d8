/*
 * Holds one push message's context, text, raw params, message type and sound type.
 */
package com.youzan.mobile.notification

import android.content.Context

class PushParam(val context: Context, val title: String, val content: String, val params: String
                , val messageType: Int, val soundType: String)
