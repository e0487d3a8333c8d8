/*
 * Renders a news-style card in a conversation: bind reads the MessageNews payload from the
 * entity's meta map, loads its cover and the sender avatar through the shared Picasso instance,
 * sets the title and shows the delivery state. bind also stores the entity in currentMessage, so
 * onClick, attached to both the whole row and the warning view, can hand the message to
 * resendListener or open the news url with an ACTION_VIEW intent. Clicks before the first bind do
 * nothing because currentMessage is still null.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.takeIfResolvable
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageNews

class MessageNewsItemViewHolder(
        itemView: View,
        private val resendListener: ((MessageEntity) -> Unit)?
) : BaseViewHolder(itemView), View.OnClickListener {

    /**
     * Set in bind and read by onClick; while it is null, every click returns at once.
     */
    private var currentMessage: MessageEntity? = null
    private val avatarView: ImageView? = itemView.findViewById(R.id.avatar)
    private val picasso = Factory.getInstance().picasso
    private val contentImageView: ImageView = itemView.findViewById(R.id.iv_content)
    private val titleView: TextView = itemView.findViewById(R.id.tv_title)

    /**
     * Optional container for the delivery indicator; when the layout lacks it, bind skips all
     * delivery-state handling and leaves the progress and warning views as they are.
     */
    private val sendStateView: View? = itemView.findViewById(R.id.send_state)
    private val sendStateProgressView: View = itemView.findViewById(R.id.send_state_progress)
    private val sendWarningView: View = itemView.findViewById(R.id.send_warning)

    override fun isShowUnread(): Boolean = false

    override fun bind(message: MessageEntity) {
        super.bind(message)
        currentMessage = message
        // The cast assumes the entity was built for this holder: a missing CONTENT_DATA entry, or
        // one of another type, throws here.
        val content = message.meta["CONTENT_DATA"] as MessageNews
        val title = content.title
        val coverUrl = content.coverAttachmentUrl
        // Both itemView and sendWarningView get this listener, so onClick handles open and resend.
        itemView.setOnClickListener(this)
        sendWarningView.setOnClickListener(this)
        //set content image
        picasso.load(Uri.parse(coverUrl)).fit().centerCrop().into(contentImageView)
        //set title
        titleView.text = title

        val icon = message.message.avatar
        // A null or empty avatar loads the bundled default drawable instead, so a recycled row
        // does not keep the previous sender's picture.
        if (!TextUtils.isEmpty(icon)) {
            picasso.load(Uri.parse(icon)).
                    resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size).
                    into(avatarView)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).fit().centerCrop().into(avatarView)
        }

        val state = message.deliveryState
        sendStateView?.let {
            // Made visible first so that a row reused from a delivered message, which hid it,
            // shows again; only state 1 hides it.
            it.visibility = View.VISIBLE
            when (state) {
                // delivered
                1 -> {
                    it.visibility = View.INVISIBLE
                    sendWarningView.visibility = View.GONE
                }
                // failed, offer a resend
                2 -> {
                    sendWarningView.visibility = View.VISIBLE
                    sendStateProgressView.visibility = View.GONE
                }
                else -> {
                    // Any other state, such as 0, counts as still sending: the spinner shows and
                    // the warning is hidden.
                    sendWarningView.visibility = View.GONE
                    sendStateProgressView.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onClick(v: View) {
        val message = currentMessage ?: return
        when (v) {
            sendWarningView -> {
                resendListener?.invoke(message)
            }
            itemView -> {
                // The payload is read from meta at click time, so it belongs to whichever entity
                // was bound last.
                val url = (message.meta["CONTENT_DATA"] as MessageNews).url
                val context = v.context
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // When takeIfResolvable yields null, the click does nothing and no activity is
                // started.
                val launchIntent = intent.takeIfResolvable(context)
                if (launchIntent != null)
                    context.startActivity(launchIntent)
            }
            else -> {
            }
        }
    }
}
