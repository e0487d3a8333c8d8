/*
 * Unpacks the nested conversation map of a response into the bundle, key by key, each time the
 * consumer receives a value.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.os.Bundle
import com.google.gson.internal.LinkedTreeMap
import io.reactivex.functions.Consumer

/**
 * Copies the conversation details from a response map into the given arguments bundle.
 */
internal class ConversationInfoConsumer(private val bundle: Bundle) : Consumer<Map<String, Any>> {
    override fun accept(map: Map<String, Any>) {
        // getValue throws if the conversation key is absent, and the cast fails unless the value
        // is a LinkedTreeMap.
        @Suppress("UNCHECKED_CAST")
        val c = map.getValue("conversation") as LinkedTreeMap<String, Any?>
        // Only the exact string false clears the flag, so a missing key or a Boolean false both
        // store true.
        bundle.putBoolean("expired", c["is_expired"] != "false")
        val title = c["nickname"] as String?
        bundle.putString("title", title)
        bundle.putString("nickname", title)
        bundle.putString("userId", c["user_id"] as String?)
        bundle.putString("userType", c["user_type"] as String?)
        bundle.putString("userAvatar", c["avatar"] as String?)
        bundle.putString("expire_info", c["expire_info"] as String?)
    }
}
