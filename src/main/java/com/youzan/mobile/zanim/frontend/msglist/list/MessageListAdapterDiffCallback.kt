/*
 * Tells DiffUtil how to match rows of the mixed message list: items of different classes never
 * match, and MessageItemEntity rows are identified by conversationId and compared with equals.
 * CustomItem rows compare five shown fields.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.annotation.SuppressLint
import android.support.v7.util.DiffUtil
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomItem

class MessageListAdapterDiffCallback : DiffUtil.ItemCallback<Any>() {
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return if (oldItem.javaClass != newItem.javaClass) false
        else when (oldItem) {
            is MessageItemEntity -> oldItem == newItem
            is CustomItem -> oldItem.title == (newItem as CustomItem).title
                    && oldItem.content == newItem.content
                    && oldItem.icon == newItem.icon
                    && oldItem.lastMessageTime == newItem.lastMessageTime
                    && oldItem.unread == newItem.unread
            else -> false
        }
    }

    /**
     * Two CustomItems, or any two items of another shared class, always count as the same item, so
     * their changes arrive as in-place updates. Contents of such other classes always differ, so
     * those rows are redrawn on each diff.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = if (oldItem.javaClass != newItem.javaClass) {
        false
    } else when (oldItem) {
        is MessageItemEntity -> oldItem.conversationId == (newItem as MessageItemEntity).conversationId
        else -> true
    }
}
