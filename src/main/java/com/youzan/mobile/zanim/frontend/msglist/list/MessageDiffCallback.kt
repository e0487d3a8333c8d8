/*
 * Declares a single callback invoked when a message list diff completes.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

interface MessageDiffCallback {
    fun onDiffComplete()
}
