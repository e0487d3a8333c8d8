package com.youzan.mobile.zanim.model

/**
 * The agent who will receive a conversation next (reqType 20); name is empty when nobody is set.
 */
data class NextReceiver(
        val name: String = ""
)
