/*
 * Builds the row for messages shown as unknown: it inflates a single fixed layout and wraps it in
 * MessageUnknownItemViewHolder. It passes no flags or callbacks, so any display logic lives in
 * that holder.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageUnknownItemViewHolder

class MessageUnknownItemView: BaseItemView<MessageUnknownItemViewHolder>() {
    override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageUnknownItemViewHolder {
        // The view is inflated with viewGroup as parent for layout params but attachToRoot false,
        // so it stays detached until the caller adds it.
        val view: View =
                layoutInflater.inflate(R.layout.zanim_message_item_unknown, viewGroup, false)

        return MessageUnknownItemViewHolder(view)
    }
}
