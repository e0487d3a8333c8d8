package com.youzan.mobile.notification

import android.content.Context

class PushParam(val context: Context, val title: String, val content: String, val params: String
                , val messageType: Int, val soundType: String) {
    /**
     * getMessageContent, getAppContext, getMessageTypeCode and getSoundTypeName return the same
     * fields as getContent, getContext, getMessageType and getSoundType.
     */
    public fun getMessageContent() = content
    public fun getAppContext() = context
    public fun getMessageTypeCode() = messageType
    public fun getSoundTypeName() = soundType
}
