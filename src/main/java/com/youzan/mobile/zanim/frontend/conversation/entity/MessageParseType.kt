package com.youzan.mobile.zanim.frontend.conversation.entity

/**
 * Selects how parseMessage fills meta for a registered message type.
 */
object MessageParseType {
    /**
     * Content is deserialized by Gson into the registered class or Type.
     */
    const val JAVABEAN_PARSE: Int = 1

    // parsed by the item's block
    const val WITHBLOCK_PARSE: Int = 3
}
