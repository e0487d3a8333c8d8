package com.youzan.mobile.notification

import android.content.Context

class PushParam(private val context: Context, private val title: String, private val content: String, private val params: String
                , private val messageType: Int, private val soundType: String) {
    public fun getContext() = context
    public fun getTitle() = title
    public fun getContent() = content
    public fun getParams() = params
    public fun getMessageType() = messageType
    public fun getSoundType() = soundType
    /**
     * getMessageContent, getAppContext, getMessageTypeCode and getSoundTypeName return the same
     * fields as getContent, getContext, getMessageType and getSoundType.
     */
    public fun getMessageContent() = content
    public fun getAppContext() = context
    public fun getMessageTypeCode() = messageType
    public fun getSoundTypeName() = soundType
}
