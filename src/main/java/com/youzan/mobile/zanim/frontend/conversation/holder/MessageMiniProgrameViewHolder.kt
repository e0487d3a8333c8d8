/*
 * Shows a mini program card, with its cover image and title, as a message together with its send
 * state. bind loads the card's content and sets the progress or warning indicator from
 * deliveryState. It also keeps the message so that a tap on the warning can pass it to the
 * optional resendListener.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.message.MiniProgramEvaluation

class MessageMiniProgrameViewHolder(
        itemView: View,
        private val resendListener: ((item: MessageEntity) -> Unit)?
) : BaseViewHolder(itemView), View.OnClickListener {
    /**
     * Set by each bind and read by onClick, so a resend always refers to the message bound most
     * recently.
     */
    private lateinit var message: MessageEntity
    private val titleView: TextView = itemView.findViewById(R.id.tv_title)
    private val coverView: ImageView = itemView.findViewById(R.id.iv_topic)
    private val picasso: Picasso = Factory.getInstance().picasso

    private val stateContainer = itemView.findViewById<View>(R.id.send_state)
    private val stateProgress = itemView.findViewById<View>(R.id.send_state_progress)
    private val stateError = itemView.findViewById<View>(R.id.send_warning)

    private var isEditable: Boolean = false

    init {
        // The warning view's listener is attached once here, while bind only changes visibility.
        // Unlike the other mini program holder, this expects the layout to contain send_warning.
        stateError.setOnClickListener(this@MessageMiniProgrameViewHolder)
    }

    override fun bind(data: MessageEntity) {
        super.bind(data)
        message = data
        // The cast throws if meta lacks CONTENT_DATA or holds another type, so only messages
        // carrying MiniProgramEvaluation content may be bound here.
        val content = data.meta["CONTENT_DATA"] as MiniProgramEvaluation
        val cover = content.cover
        val path = content.path
        val title = content.title
        val deliveryState = data.deliveryState

        picasso.load(Uri.parse(cover))
                .fit()
                .centerCrop()
                .into(coverView)
        titleView.text = title
        // Deliveries: 1 hides the indicator, 2 shows the warning, anything else shows progress.
        // stateContainer is set back to VISIBLE for the other states, so a recycled holder shows
        // its indicator again.
        when (deliveryState) {
            // sent
            1 -> {
                stateContainer.visibility = View.INVISIBLE
                stateError.visibility = View.GONE
            }

            // failed
            2 -> {
                stateContainer.visibility = View.VISIBLE
                stateError.visibility = View.VISIBLE
                stateProgress.visibility = View.GONE
            }

            else -> {
                stateContainer.visibility = View.VISIBLE
                stateError.visibility = View.GONE
                stateProgress.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only the warning view is handled; a tap on it invokes resendListener with the bound message,
     * and does nothing if no listener was given.
     */
    @AutoTrackInstrumented override fun onClick(v: View?) {
        AutoTrackHelper.trackViewOnClick(v)
        if (v == stateError) {
            resendListener?.invoke(message)
        }
    }

    override fun isShowUnread(): Boolean {
        return isEditable
    }
}
