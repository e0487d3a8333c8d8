/*
 * Image message rows for both chat sides: isSelf picks the layout and the nine-patch bubble
 * background, and gates the unread marker. The thumbnail flag and the preview, selection and
 * resend callbacks go to the holder unchanged.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.graphics.drawable.NinePatchDrawable
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageImageItemViewHolder

abstract class MessageImageItemView(private val userSelect: ((MessageEntity) -> Unit)? = null, private val showThumbnail: Boolean = true, private val showImages: (MessageEntity) -> Unit, private val resend: ((MessageEntity) -> Unit)? = null, private val showUnread: Boolean): BaseItemView<MessageImageItemViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageImageItemViewHolder {

        val itemView = if (isSelf()) inflater.inflate(R.layout.zanim_message_item_image_self, parent, false)
            else inflater.inflate(R.layout.zanim_message_item_image_target, parent, false)


        // Both backgrounds are loaded each time a holder is created, and the casts throw if either
        // drawable is not a nine-patch.
        val selfBg = ContextCompat.getDrawable(inflater.context,
                R.drawable.zanim_message_bg_self) as NinePatchDrawable

        val targetBg = ContextCompat.getDrawable(inflater.context,
                R.drawable.zanim_message_bg_target) as NinePatchDrawable

        // The background matches the inflated layout, since both follow isSelf.
        val bg = if (isSelf()) selfBg else targetBg

        // showImages is required, unlike userSelect and resend, which default to null. The unread
        // marker shows only when showUnread and isSelf are both true.
        return MessageImageItemViewHolder(itemView, showUnread && isSelf(), bg, showThumbnail, showImages, userSelect, resend)
    }

    protected abstract fun isSelf(): Boolean

}
