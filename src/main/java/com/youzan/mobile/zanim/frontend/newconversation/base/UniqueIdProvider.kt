/*
 * Returns a new random UUID string on each call; uniqueness rests on randomness, with no check
 * against earlier ids.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import java.util.UUID

object UniqueIdProvider {

    fun generateUniqueId(): String {
        /**
         * length = 36
         */
        return UUID.randomUUID().toString()
    }

}
