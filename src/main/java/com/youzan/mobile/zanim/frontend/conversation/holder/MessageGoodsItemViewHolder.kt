/*
 * Renders a goods card from a string map stored under "CONTENT_DATA" in the message meta, plus the
 * message's own avatar and delivery state. One click handler serves three views: the warning icon
 * resends, the avatar reports the user and the card opens the map's link. The delivery state sets
 * which optional send-state views are visible and whether a long press opens the message action
 * menu. bind must run before any click, because it sets the lateinit message that onClick reads,
 * and the warning listener is already attached in init.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.openUrl
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.MessageActionMenu
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.MessageActionRevert
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.createMenuAction

class MessageGoodsItemViewHolder(itemView: View, private val showUnread: Boolean,
        userSelect: ((MessageEntity) -> Unit)?, resend: ((MessageEntity) -> Unit)?) : BaseViewHolder(itemView), View.OnClickListener {

    /**
     * Replaced by each bind and read by onClick, so clicks act on the message most recently bound.
     */
    private lateinit var message: MessageEntity
    private val userSelect = userSelect
    private val resend = resend
    private val avatarView: ImageView
    private val topicView: ImageView
    private val titleView: TextView
    private val priceView: TextView
    private val goodsLayout: View
    /**
     * Nullable because findViewById returns null when the layout lacks these views; when
     * send_state is missing the whole delivery-state block in bind is skipped.
     */
    private val sendStateView: View?
    private val sendStateProgress: View?
    private val sendWarningView: View?
    private val picasso = Factory.getInstance().picasso

    override fun onClick(v: View) {

        if (v == sendWarningView) {
            this.resend?.invoke(message)
        } else if (v == avatarView) {
            userSelect?.invoke(message)
        } else if (v == goodsLayout) {
            // The link is read at click time from the bound message's map; a missing link key
            // passes an empty string to openUrl.
            val map = message.meta["CONTENT_DATA"] as Map<String, String>
            val urlStr: String = map[linkKey] ?: ""
            openUrl(v.context, urlStr)
        }
    }

    override fun isShowUnread(): Boolean {
        return showUnread
    }

    override fun bind(message: MessageEntity) {
        // The base bind runs first, then the entity is stored for later clicks.
        super.bind(message)
        this.message = message
        val map = message.meta["CONTENT_DATA"] as Map<String, String>
        val avatarUrl: String? = message.message.avatar
        val deliveryState = message.deliveryState
        val title: String? = map[titleKey]
        val cover: String? = map[coverKey]
        val desc: String? = map[descKey]
        titleView.text = title
        // desc is inserted into the price format string resource rather than shown as raw text.
        priceView.text = itemView.context.getString(R.string.zanim_price_format, desc)
        // With no cover the previous image of a recycled row is cleared.
        if (!TextUtils.isEmpty(cover))
            picasso.load(Uri.parse(cover)).resizeDimen(R.dimen.zanim_goods_img_dimen, R.dimen.zanim_goods_img_dimen).into(topicView)
        else {
            picasso.cancelRequest(topicView)
            topicView.setImageDrawable(null)
        }
        // Card and avatar listeners are set on every bind, while the warning listener is set once
        // in init.
        goodsLayout.setOnClickListener(this)
        avatarView.setOnClickListener(this)
        // The URL path resizes to the avatar dimension; the default drawable is instead
        // center-cropped to fit the view.
        if (!TextUtils.isEmpty(avatarUrl))
            picasso.load(Uri.parse(avatarUrl)).resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size).into(avatarView)
        else
            picasso.load(R.drawable.zanim_avatar_default).centerCrop().fit().into(avatarView)
        // The container is first made visible and any long-press listener removed, then each
        // branch adjusts from that baseline.
        sendStateView?.apply {
            visibility = View.VISIBLE
            goodsLayout.setOnLongClickListener(null)
            // Three outcomes: state 1 hides the container and warning, state 2 shows the warning
            // and hides the progress, and any other value (for example 0) shows only the progress;
            // the !! calls require warning and progress to exist whenever send_state does.
            when (deliveryState) {
                1 -> {
                    visibility = View.GONE
                    sendWarningView!!.visibility = View.GONE
                    // The long-press listener is only set for state 1 and is cleared on each bind, so a
                    // recycled row drops it after rebinding to another state.
                    goodsLayout.setOnLongClickListener {
                        // Menu actions are built from the bound message and wrapped in
                        // MessageActionRevert; returning true consumes the long press, so no click
                        // follows it.
                        MessageActionMenu.showActionMenu(message, goodsLayout, MessageActionRevert(itemView.context.createMenuAction(message)))
                        true
                    }
                }
                2 -> {
                    sendWarningView!!.visibility = View.VISIBLE
                    sendStateProgress!!.visibility = View.GONE
                }
                else -> {
                    sendWarningView!!.visibility = View.GONE
                    sendStateProgress!!.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Keys into the CONTENT_DATA map; link is read only on click, the other three on bind.
     */
    companion object {
        private val titleKey: String = "title"
        private val linkKey: String = "link"
        private val coverKey: String = "cover"
        private val descKey: String = "desc"
    }

    init {
        avatarView = itemView.findViewById<ImageView>(R.id.avatar)
        topicView = itemView.findViewById<ImageView>(R.id.iv_topic)
        titleView = itemView.findViewById<TextView>(R.id.tv_title)
        priceView = itemView.findViewById<TextView>(R.id.tv_price)
        goodsLayout = itemView.findViewById<View>(R.id.layout_content)
        sendStateView = itemView.findViewById(R.id.send_state)
        sendStateProgress = itemView.findViewById(R.id.send_state_progress)
        sendWarningView = itemView.findViewById(R.id.send_warning)
        // Registered once here, since the same warning view belongs to this holder for its whole
        // life.
        sendWarningView?.setOnClickListener(this)
    }
}
