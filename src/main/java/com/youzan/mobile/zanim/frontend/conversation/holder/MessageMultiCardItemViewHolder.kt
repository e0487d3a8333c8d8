/*
 * Binds a multi-card chat message by showing the first card's cover image and title, the sender
 * avatar and a delivery-state indicator. bind stores the message so that onClick can act on it
 * later; onClick is registered on both the whole item and the warning icon. A tap on the icon
 * hands the message to the resend callback. A tap on the item opens the first card's link, using
 * the intent that resolveIntent returns. Layouts without a send_state view skip the delivery-state
 * handling.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.resolveIntent
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageMultiCard

/**
 * resend is optional; when it is null, tapping the warning icon does nothing.
 */
class MessageMultiCardItemViewHolder(itemView: View, private val resend: ((MessageEntity) -> Unit)?) :
        BaseViewHolder(itemView), View.OnClickListener {

    private val avatarView: ImageView
    private val contentImageView: ImageView
    private val titleView: TextView
    /**
     * Nullable because some item layouts lack this view; bind returns early after the avatar when
     * it is missing.
     */
    private val sendStateView: View?
    private val sendStateProgressView: View
    private val sendWarningView: View
    private val picasso: Picasso
    /**
     * Set on each bind and read by onClick; clicks before the first bind are ignored.
     */
    private var currentMessage: MessageEntity? = null
    private var selectable = false

    init {
        avatarView = itemView.findViewById(R.id.avatar)
        picasso = Factory.getInstance().picasso
        contentImageView = itemView.findViewById(R.id.iv_content)
        titleView = itemView.findViewById(R.id.tv_title)
        sendStateView = itemView.findViewById(R.id.send_state)
        sendStateProgressView = itemView.findViewById(R.id.send_state_progress)
        sendWarningView = itemView.findViewById(R.id.send_warning)
        sendWarningView.setOnClickListener(this)

    }

    override fun bind(message: MessageEntity) {
        super.bind(message)
        currentMessage = message
        // Only the first card of the list is shown. An empty list clears the content image and title
        // and binds the remaining views.
        val multiCard = message.meta["CONTENT_DATA"] as MessageMultiCard
        val cardList = multiCard.news
        if (cardList.isEmpty()) {
            picasso.cancelRequest(contentImageView)
            contentImageView.setImageDrawable(null)
        }
        val listHead = cardList.firstOrNull()
        val title = listHead?.title
        // The cover field drives the image here, while onClick uses the card's separate link field
        // for navigation.
        val link = listHead?.cover
        itemView.setOnClickListener(this)

        if (!TextUtils.isEmpty(link)) {
            picasso.load(Uri.parse(link)).fit().centerCrop().into(contentImageView)
        }
        titleView.text = title


        val avatarUri = message.message.avatar
        val sendState = message.deliveryState

        // An empty avatar URI falls back to the bundled default avatar, fitted and center-cropped.
        if (!TextUtils.isEmpty(avatarUri)) {
            picasso.load(Uri.parse(avatarUri))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .into(avatarView)
        } else {
            picasso.load(R.drawable.zanim_avatar_default)
                    .fit()
                    .centerCrop()
                    .into(avatarView)
        }

        val sendStateView = sendStateView ?: return
        sendStateView.visibility = View.VISIBLE
        // State 1 hides the indicator but keeps its space, and hides the warning. State 2 shows
        // the warning and hides the progress. Any other value shows the progress and hides the
        // warning.
        when (sendState) {
            1 ->
                run {
                    //样式2
                    sendStateView.visibility = View.INVISIBLE
                    sendWarningView.visibility = View.GONE
                }
            2 ->
                run {

                    sendWarningView.visibility = View.VISIBLE
                    sendStateProgressView.visibility = View.GONE
                }
            else ->
                run {
                    //样式1
                    sendWarningView.visibility = View.GONE
                    sendStateProgressView.visibility = View.VISIBLE
                }
        }
    }

    /**
     * Returns selectable, which starts as false.
     */
    override fun isShowUnread(): Boolean {
        return selectable
    }

    override fun onClick(v: View) {
        val msg = currentMessage ?: return

        // sendWarningView gets this listener in init, so tapping it resends the message.
        if (v === sendWarningView) {
            resend?.invoke(msg)
        } else if (v == itemView) {
            val multiCard = msg.meta["CONTENT_DATA"] as MessageMultiCard
            val cardList = multiCard.news
            if (cardList.isEmpty()) {
                return
            }
            val listHead = cardList[0]
            val link = listHead.link
            val context = v.context
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            val targetIntent = intent.resolveIntent(context)
            if (targetIntent != null) {
                context.startActivity(targetIntent)
            }
        }
    }


}
