/*
 * Data class holding two private mutable flags, shouldShowUnread and isSelfMessage, compared by
 * value.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

data class BaseHolderArgument(
        private var shouldShowUnread: Boolean,
        private var isSelfMessage: Boolean)
