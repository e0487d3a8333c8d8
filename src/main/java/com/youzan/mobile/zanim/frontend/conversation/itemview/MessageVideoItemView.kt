/*
 * Base class for video message rows. createViewHolder asks the subclass's isSelf once per decision
 * to pick the self or target layout, the matching nine-patch background and whether to show the
 * unread dot. It then passes these, with the optional select and resend callbacks, to
 * MessageVideoItemViewHolder. In the subclasses shown, self variants pass resend and showUnread,
 * while target variants pass userSelect and false.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.graphics.drawable.NinePatchDrawable
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageVideoItemViewHolder

/**
 * Both callbacks default to null, so each subclass fills only the one its side uses.
 */
abstract class MessageVideoItemView(private val showUnread: Boolean,
                                    private val userSelect: ((MessageEntity) -> Unit)? = null,
                                    private val resend: ((MessageEntity) -> Unit)? = null): BaseItemView<MessageVideoItemViewHolder>() {
    override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageVideoItemViewHolder {
        val view: View =
                layoutInflater.inflate(when(isSelf()) {
                    true -> R.layout.zanim_message_item_video_self
                    false -> R.layout.zanim_message_item_video_target
                }, viewGroup, false)
        // getDrawable returns a nullable Drawable, and the non-null cast fails if it is null or
        // not a nine-patch, so both resources must be nine-patch images.
        val selfBgDrawable = ContextCompat.getDrawable(layoutInflater.context, R.drawable.zanim_message_bg_self) as NinePatchDrawable
        // Both backgrounds are resolved on each call, and only the one selected below reaches the
        // holder.
        val targetBgDrawable = ContextCompat.getDrawable(layoutInflater.context, R.drawable.zanim_message_bg_target) as NinePatchDrawable
        // Example: showUnread true on a target item gives false, and showUnread false on a self
        // item also gives false; only true and true shows the dot.
        val showUnreadDot = showUnread && isSelf()
        val curBgDrawable =
                if(isSelf()) {
                    selfBgDrawable
                } else {
                    targetBgDrawable
                }

        // The holder receives the dot flag, the chosen background and both callbacks, one of which
        // is null in every subclass shown.
        return MessageVideoItemViewHolder(view, showUnreadDot, curBgDrawable, userSelect, resend)
    }

    /**
     * Queried three times per createViewHolder call, so it must give the same answer each time;
     * every subclass shown returns a constant.
     */
    protected abstract fun isSelf(): Boolean
}
