/*
 * File message rows: inflates the file preview layout and gives its holder the optional selection
 * callback.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageFileViewHolder

class MessageFileItemView(private val userSelect: ((MessageEntity) -> Unit)? = null): BaseItemView<MessageFileViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageFileViewHolder {

        val itemView = inflater.inflate(R.layout.zanim_message_item_file_preview, parent, false)
        // userSelect defaults to null, so a binder built without it hands the holder null.
        return MessageFileViewHolder(itemView, userSelect)
    }

}
