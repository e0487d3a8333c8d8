/*
 * Shows a chat message whose content is markdown, with the sender's avatar beside it. Each bind
 * loads the avatar and hands the message's markdown content to the MarkdownView, whose link taps
 * are forwarded to the linkClickListener given at construction.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.view.MarkdownView
import com.youzan.mobile.zanim.model.message.MessageMarkdown

class MessageMarkdownItemViewHolder(val linkClickListener: (url: String) -> Unit, itemView: View): BaseViewHolder(itemView) {
    private val avatarView = itemView.findViewById<ImageView>(R.id.avatar)
    private val markdownView = itemView.findViewById<MarkdownView>(R.id.layout_content)
    private var isEditable: Boolean = false

    private val picasso: Picasso = Factory.getInstance().picasso

    override fun bind(item: MessageEntity) {
        super.bind(item)
        val avatarUrl = item.message.avatar
        // TextUtils.isEmpty is true for null as well as "", so both cases fall back to the bundled
        // default avatar.
        if (!TextUtils.isEmpty(avatarUrl)) {
            picasso.load(Uri.parse(avatarUrl))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .into(avatarView)
        } else {
            picasso.load(R.drawable.zanim_avatar_default)
                    .fit()
                    .centerCrop()
                    .into(avatarView)
        }

        // The cast throws if meta has no CONTENT_DATA entry or holds another type, so this holder
        // must only be bound to markdown messages.
        val content = item.meta["CONTENT_DATA"] as MessageMarkdown
        // Setting the listener on every bind replaces the one from the previous item, so a
        // recycled holder forwards tapped URLs for the message it now shows.
        markdownView.setOnUrlClickListener {
            linkClickListener(it)
        }
        markdownView.setupMarkdown(content)
    }

    override fun isShowUnread(): Boolean {
        return isEditable
    }
}
