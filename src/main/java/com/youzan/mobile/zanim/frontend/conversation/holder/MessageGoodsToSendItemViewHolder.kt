/*
 * Renders a goods preview that the user can send: image, title and price come from a
 * MessageGoodsToSend object stored under "CONTENT_DATA" in the message meta. Tapping the send
 * button passes the underlying Message to the send callback. bind must run before a tap, because
 * it sets the lateinit message.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.message.MessageGoodsToSend

class MessageGoodsToSendItemViewHolder(itemView: View, send: ((Message) -> Unit)?) : BaseViewHolder(itemView), View.OnClickListener {

    private lateinit var message: MessageEntity
    private val imageView: ImageView
    private val titleView: TextView
    private val priceView: TextView
    private val sendButton: TextView
    private val sendCallback = send
    private val picasso = Factory.getInstance().picasso
    /**
     * Fixed at false, so this row never reports an unread marker.
     */
    private val showUnread = false


    override fun bind(message: MessageEntity) {
        this.message = message
        val data = message.meta["CONTENT_DATA"] as MessageGoodsToSend
        // Null title or cover become empty strings.
        val title: String = data.title ?: ""
        val cover: String = data.cover ?: ""
        // The price is a fixed character prefixed to description; a null description is
        // concatenated as the text "null".
        val price = "\uffe5" + data.description
        titleView.setText(title)
        priceView.setText(price)
        // The cover is center-cropped to fit the image view's size.
        picasso.load(Uri.parse(cover)).centerCrop().fit().into(imageView)
        sendButton.setOnClickListener(this)
    }

    override fun isShowUnread(): Boolean {
        return showUnread
    }

    override fun onClick(v: View) {
        if (v == sendButton) {
            // The callback gets the model Message inside the entity, not the entity itself.
            sendCallback?.invoke(message.message)
        }
    }


    override fun onSelectionChanged(selected: Boolean) {
    }

    init {
        this.imageView = itemView.findViewById<ImageView>(R.id.iv_topic)
        this.titleView = itemView.findViewById<TextView>(R.id.tv_title)
        this.priceView = itemView.findViewById<TextView>(R.id.tv_price)
        this.sendButton = itemView.findViewById<TextView>(R.id.tv_send)
    }
}
