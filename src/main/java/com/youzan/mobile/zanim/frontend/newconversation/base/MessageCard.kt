/*
 * Pairs a message view binder with the predicate that picks the messages it renders;
 * MessageClassLinker tests cards in list order.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import android.support.annotation.NonNull
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import me.drakeet.multitype.ItemViewBinder

data class MessageCard(@NonNull val binder: ItemViewBinder<MessageEntity, *>, val predicate: (MessageEntity) -> Boolean)
