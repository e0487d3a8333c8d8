/*
 * Holds one pushed event decoded from JSON: id, business type, event type, content and a Long
 * timestamp. Any string may be null.
 */
package com.youzan.mobile.zanim.model

import com.google.gson.annotations.SerializedName

data class EventPush(
    @SerializedName("event_id")
    var eventId: String?,
    @SerializedName("biz_type")
    var bizType: String?,
    @SerializedName("event_type")
    var eventType: String?,
    @SerializedName("content")
    var content: String?,
    @SerializedName("timestamp")
    var timestamp: Long
)
