/*
 * Pairs a message item binder with the test that decides which messages it draws.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.support.annotation.NonNull

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

import me.drakeet.multitype.ItemViewBinder

data class MessageCard(
    @NonNull val binder: ItemViewBinder<MessageEntity, *>,
    val predicate: (MessageEntity) -> Boolean
)
