package com.youzan.mobile.zanim.model

/**
 * Unread message count of the signed-in agent over all conversations (reqType 12).
 */
data class Unread(
        val count: Int = 0
)
