/*
 * Binds a chat voice message to a list row, showing its duration as text and as a bar width, the
 * sender avatar, and the delivery state indicators. bind must run before any tap is handled,
 * because onClick reads the message stored there. Tapping the bubble passes the message content to
 * the shared audio player, whose state callback switches the indicator between a static icon and a
 * running animation. Taps on the avatar or the warning icon go to the optional callbacks supplied
 * by the adapter.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.AudioPlayer
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.IMessageAction
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.MessageActionMenu
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.MessageActionRevert
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.revertMenuAction

/**
 * Both callbacks are nullable; when one is null, the matching tap only records the click tracking.
 */
class MessageVoiceItemViewHolder(itemView: View,
        private val showUnread: Boolean,
        private val onUserSelect: ((MessageEntity) -> Unit)?, private val onResend: ((MessageEntity) -> Unit)?)
    : BaseViewHolder(itemView), View.OnClickListener {

    @AutoTrackInstrumented
    override fun onClick(v: View?) {
        AutoTrackHelper.trackViewOnClick(v)
        // Taps are told apart by comparing the clicked view with the held references; the only
        // other view given this listener is the message bubble, so the else branch plays the
        // voice.
        when (v) {
            stateError -> this.onResend?.invoke(message)
            avatarView -> this.onUserSelect?.invoke(message)
            else -> {
                val url = message.message.content
                audioPlayer.play(url, object : AudioPlayer.OnStateChangedListener {
                    // The callback may fire several times per playback, so each state change
                    // resets the indicator rather than toggling it.
                    override fun onStateChanged(newState: Int) {
                        // 3: playing, any other state shows the idle indicator
                        if (newState != 3) {
                            indicatorView.setImageDrawable(indicatorDrawable)
                        } else {
                            indicatorView.setImageDrawable(voiceAnimation)
                            voiceAnimation.start()
                        }
                    }
                })
            }
        }
    }

    override fun isShowUnread(): Boolean {
        return showUnread
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)

        this.message = message
        val url = message.message.content
        val avatar = message.message.avatar
        val deliveryStatus = message.deliveryState
        // The duration is cached in the message meta; a missing value, or one that is not a Long,
        // takes the asynchronous path below.
        val duration = message.meta["MEDIA_DURATION"] as? Long
        if (null != duration) {
            // For example, a duration of 15 shows 15" and sets the bar to a quarter of the maximum
            // width.
            durationText.text = String.format("%d\"", duration)
            voiceDurationView.layoutParams.width = durationToWidth(duration)
            voiceDurationView.requestLayout()
        } else {
            durationText.text = ""
            // The text is cleared first so a recycled row does not show the previous message's
            // length; the loaded value is written back to meta so the next bind takes the fast
            // path.
            audioMetadata.loadDuration(durationText, url, { realDuration ->
                message.meta["MEDIA_DURATION"] = realDuration
                voiceDurationView.layoutParams.width = durationToWidth(realDuration)
                voiceDurationView.requestLayout()
            })
        }

        if (!TextUtils.isEmpty(avatar)) {
            picasso.load(Uri.parse(avatar))
                    .resizeDimen(R.dimen.zanim_message_avatar_size,
                            R.dimen.zanim_message_avatar_size).into(avatarView)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).fit().centerCrop().into(avatarView)
        }

        messageContent.setOnClickListener(this)
        avatarView.setOnClickListener(this)

        // Rows whose layout has no send_state view skip all delivery UI.
        sendStateView?.let {
            it.visibility = View.VISIBLE
            // The long-click listener is cleared on every bind, so a recycled row never keeps the
            // revert menu from an earlier sent message.
            messageContent.setOnLongClickListener(null)
            when (deliveryStatus) {
                // sent
                1 -> {
                    // Hiding the whole state container also hides the progress view, so it need
                    // not be touched here.
                    sendStateView.visibility = View.INVISIBLE
                    stateError.visibility = View.GONE
                    messageContent.setOnLongClickListener(object : View.OnLongClickListener {
                        override fun onLongClick(v: View?): Boolean {
                            MessageActionMenu.showActionMenu(
                                message,
                                messageContent,
                                *arrayOf<IMessageAction>(MessageActionRevert(itemView.context.revertMenuAction(message)))
                            )
                            return true
                        }
                    })
                }
                // failed
                2 -> {
                    stateError.visibility = View.VISIBLE
                    stateProgress.visibility = View.GONE
                }
                else -> {
                    stateError.visibility = View.GONE
                    stateProgress.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Width grows linearly, with 60 seconds mapping to maxDuration; for example, maxDuration 300
     * px and 20 s gives ceil(300 × 0.333…) = 100 px.
     */
    private fun durationToWidth(duration: Long): Int {
        return Math.ceil(maxDuration * (duration * 1.0 / 60)).toInt()
    }

    /**
     * Property initializers run in declaration order during construction, so all of these are
     * ready before the init block below.
     */
    private val maxDuration = itemView.context.resources.getDimensionPixelSize(R.dimen.zanim_voice_duration_max)
    private lateinit var message: MessageEntity
    private val picasso = Factory.getInstance().picasso
    private val avatarView = itemView.findViewById(R.id.avatar) as ImageView
    private val voiceDurationView = itemView.findViewById<View>(R.id.view_voice_duration)
    private val durationText = itemView.findViewById(R.id.tv_duration) as TextView
    private val messageContent = itemView.findViewById<View>(R.id.view_message_content)
    private val indicatorView = itemView.findViewById(R.id.iv_indicator) as ImageView
    private val voiceAnimation = ContextCompat.getDrawable(itemView.context, R.drawable.zanim_ic_voice_animate) as AnimationDrawable
    private val indicatorDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.zanim_ic_voice_indicator_lv2)
    private val audioMetadata = Factory.getInstance().audioMetadata
    private val audioPlayer = Factory.getInstance().audioPlayer
    private val sendStateView = itemView.findViewById<View>(R.id.send_state)
    private val stateProgress = itemView.findViewById<View>(R.id.send_state_progress)
    private val stateError = itemView.findViewById<View>(R.id.send_warning)

    /**
     * The init block is placed after stateError is declared; if it came earlier, stateError would
     * still be null and no listener would be attached.
     */
    init {
        stateError?.setOnClickListener(this)
    }
}
