/*
 * Returns a fresh random UUID string on every call to generateId.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import java.util.UUID

object UniqueIdProvider {

    fun generateId(): String = UUID.randomUUID().toString()

}
