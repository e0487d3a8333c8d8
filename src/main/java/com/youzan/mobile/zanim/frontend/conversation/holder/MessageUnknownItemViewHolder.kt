/*
 * Fallback holder for messages that have no dedicated view: `bind` draws only the avatar and the
 * delivery-state indicator, with no content or click handling. `showUnread` stays false because
 * nothing in this class assigns it.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageUnknownItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private var message: MessageEntity? = null
    private val avatar = itemView.findViewById<ImageView>(R.id.avatar)
    private val picasso = Factory.getInstance().picasso
    private val sendState = itemView.findViewById<View>(R.id.send_state)
    private val sendStateProgress = itemView.findViewById<View>(R.id.send_state_progress)
    private val sendWarning = itemView.findViewById<View>(R.id.send_warning)
    private var showUnread = false


    override fun isShowUnread(): Boolean {
        return showUnread
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)
        this.message = message
        val avatarUrl = message.message.avatar
        // Unlike the text holder, there is no risk-reject override here, so the delivery state is
        // used as-is.
        val state = message.deliveryState
        // An empty or null avatar URL falls back to the bundled default drawable, center-cropped
        // to fit. The avatar view is not null-checked, so the layout must contain it.
        if (!TextUtils.isEmpty(avatarUrl)) {
            picasso.load(Uri.parse(avatarUrl))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .into(avatar)
        } else {
            picasso.load(R.drawable.zanim_avatar_default)
                    .fit()
                    .centerCrop()
                    .into(avatar)
        }
        // When `sendState` exists, `sendWarning` and `sendStateProgress` are used unchecked, so
        // they must be present too.
        if (sendState == null) {
            return
        }
        sendState.visibility = View.VISIBLE
        // 2: send warning shown, 1: send state hidden, otherwise progress shown
        when (state) {
            2 -> {
                sendWarning.visibility = View.VISIBLE
                sendStateProgress.visibility = View.GONE
            }

            1 -> {
                // `INVISIBLE` keeps the indicator's space, so delivered and pending items keep the
                // same layout width.
                sendState.visibility = View.INVISIBLE
                sendWarning.visibility = View.GONE
            }
            else -> {
                sendWarning.visibility = View.GONE
                sendStateProgress.visibility = View.VISIBLE
            }
        }
    }

}
