/*
 * Builds the row for a page-source entry by inflating the page source layout and wrapping it in
 * its holder. It passes no flags or callbacks, so any binding happens in
 * MessageSourcePageItemViewHolder.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageSourcePageItemViewHolder

class MessageSourcePageItemView: BaseItemView<MessageSourcePageItemViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageSourcePageItemViewHolder {
        // The parent supplies layout params while attachToRoot false keeps the view detached until
        // the caller adds it.
        val view: View = inflater.inflate(R.layout.zanim_message_item_page_source, parent, false)

        return MessageSourcePageItemViewHolder(view)
    }
}
