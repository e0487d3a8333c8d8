/*
 * Describes how one message type is parsed: by class, by generic Type, or by block.
 */
package com.youzan.mobile.zanim.frontend.conversation.entity

import java.lang.reflect.Type

data class RegisterItem(
    val parseType: Int,
    val clazz: Class<*>? = null,
    val type: Type? = null,
    val block: ((MessageEntity) -> Unit)? = null)
