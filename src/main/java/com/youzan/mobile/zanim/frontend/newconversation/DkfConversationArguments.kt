/*
 * Process-wide holder for the current conversation's launch arguments, filled from a Bundle by
 * load and reset by clear. Each public getter returns an empty string while its backing field is
 * null.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.os.Bundle

object DkfConversationArguments {

    /**
     * The object itself, for callers that reach it as DkfConversationArguments.instance.
     */
    @JvmField
    val instance: DkfConversationArguments = this
    var _channel: String? = null
    val channel: String
        get() {
            return _channel ?: ""
        }
    var _conversationId: String? = null
    val conversationId: String
        get() {
            return _conversationId ?: ""
        }
    var _userType: String? = null
    val userType: String
        get() {
            return _userType ?: ""
        }
    private var _kdtId: String? = null
    val kdtId: String
        get() {
            return _kdtId ?: ""
        }

    /**
     * load overwrites every field, so a key missing from the Bundle becomes null and reads back as
     * an empty string.
     */
    fun load(arguments: Bundle) {
        _channel = arguments.getString("channel")
        _conversationId = arguments.getString("conversationId")
        _userType = arguments.getString("userType")
        // kdtId is read from the key "message_kdtId", while the other fields use their own names
        // as keys.
        _kdtId = arguments.getString("message_kdtId")
    }

    fun clear() {
        _channel = null
        _conversationId = null
        _userType = null
    }
}
