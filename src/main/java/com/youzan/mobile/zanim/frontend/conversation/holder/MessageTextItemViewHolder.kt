/*
 * Renders one text or link chat message in the conversation list. `bind` turns the message content
 * into an HTML span, wires a long-press copy/revoke menu and link taps, shows a source tip, loads
 * the avatar with Picasso and shows the delivery state as a progress or warning view. The bound
 * entity is kept in a lateinit field that `onClick` reads later, so clicks must only arrive after
 * `bind`. Tapping the warning either calls the resend callback or, for risk-rejected messages,
 * opens a dialog whose edit button publishes a conversation event.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.text.TextUtils
import android.text.util.Linkify
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.dip2Px
import com.youzan.mobile.zanim.ext.takeIfResolvable
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.newconversation.ConversationEvent
import com.youzan.mobile.zanim.frontend.newconversation.ConversationEventManager
import com.youzan.mobile.zanim.frontend.newconversation.base.BaseConversationFragment
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.IMessageAction
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.MessageActionCopy
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.MessageActionMenu
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.MessageActionRevert
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.getTextCopyMenuAction
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.revertMenuAction
import com.youzan.mobile.zanim.frontend.view.BetterLinkMovementMethod
import com.youzan.mobile.zanim.frontend.view.ViewUtils
import com.youzan.mobile.zanim.model.Message
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzMessageDialog

class MessageTextItemViewHolder(
        itemView: View,
        private val showUnread: Boolean,
        private val host: BaseConversationFragment,
        private val userSelectCallback : ((MessageEntity) -> Unit)? = null,
        private val resendCallback : ((MessageEntity) -> Unit)? = null
) : BaseViewHolder(itemView), View.OnClickListener {
    // todo 是否该移到chatadapter中？
    private lateinit var message: MessageEntity
    private val messageText = itemView.findViewById<TextView>(R.id.message_text)
    private val avatar = itemView.findViewById<ImageView>(R.id.avatar)
    private val tipsText = itemView.findViewById<TextView>(R.id.tv_tips)
    private val tipsContainer = itemView.findViewById<View>(R.id.view_tips_container)
    private val line = itemView.findViewById<View>(R.id.line)
    private val sendState = itemView.findViewById<View>(R.id.send_state)
    private val sendStateProgress = itemView.findViewById<View>(R.id.send_state_progress)
    private val sendWarning = itemView.findViewById<View>(R.id.send_warning)

    private val avatarWidth = ViewUtils.dpToPx(Factory.getInstance().context, 44f)
    private val avatarHeight = ViewUtils.dpToPx(Factory.getInstance().context, 44f)
    private val picasso = Factory.getInstance().picasso

    init {
        sendWarning?.setOnClickListener(this@MessageTextItemViewHolder)

        // The item view's context is cast to `Activity`, so this holder throws
        // `ClassCastException` if it is inflated with any other context.
        val metrics = DisplayMetrics()
        (itemView.context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        // Caps bubble width at the screen width minus 150dp; for example, a 1080px-wide screen at
        // density 3 gives 1080 - 450 = 630px.
        messageText.maxWidth = metrics.widthPixels - itemView.context.dip2Px(150f)
    }

    override fun isShowUnread(): Boolean {
        return showUnread
    }

    /**
     * When `revocableConfirmed` is null, only the `revocable` flag decides; once it is set, both
     * flags must be true. A null message is never revocable.
     */
    private fun isRevocable(message: Message?): Boolean {
        return if (message?.revocableConfirmed == null) {
            message != null && message.revocable
        } else {
            message.revocable && message.revocableConfirmed == true
        }
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)
        this.message = message
        val type = message.message.messageType
        val content = message.message.content
        // For link messages, the raw content is HTML-encoded and used as both the href and the
        // visible text, with null treated as empty. Other types are parsed as HTML directly.
        val msgSpan = if (type == "link") {
            val encodedLink = TextUtils.htmlEncode(content ?: "")
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Html.fromHtml("<a href=\"$encodedLink\">$encodedLink</a>", 0)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml("<a href=\"$encodedLink\">$encodedLink</a>")
            }

        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Html.fromHtml(content, 0)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(content)
            }

        }
        val avatarUrl = message.message.avatar
        // A non-empty source type both hides the revoke action in the long-press menu and enables
        // the tip line below.
        val tips = message.message.sourceType
        // a risk-rejected message is shown as failed (state 2)
        val state = if (isRiskRejected(message.message)) 2 else message.deliveryState

        messageText.setLinkTextColor(Color.BLUE)

        messageText.text = msgSpan
        // Copy is always offered; revoke is added only for non-link messages without a source
        // type. Returning true consumes the long press so no click follows.
        messageText.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                val copyAction = MessageActionCopy(getTextCopyMenuAction(itemView, content))
                val actions = mutableListOf<IMessageAction>(copyAction)
                if (type != "link" && TextUtils.isEmpty(tips)) {
                    actions.add(MessageActionRevert(revertMenuAction(itemView.context, message)))
                }
                MessageActionMenu.showActionMenu(message, messageText, *actions.toTypedArray())
                return true
            }
        })
        avatar.setOnClickListener(this@MessageTextItemViewHolder)
        // Link messages already carry an anchor from the span above, so only HTML links are
        // activated; plain text instead gets web URLs auto-detected.
        val linkMovementMethod = if (type == "link") {
            BetterLinkMovementMethod.linkifyHtml(messageText)
        } else {
            BetterLinkMovementMethod.linkify(Linkify.WEB_URLS, messageText)
        }
        linkMovementMethod.setOnLinkClickListener(object : BetterLinkMovementMethod.OnLinkClickListener {
            // Opens the URL only if some activity can resolve the `ACTION_VIEW` intent, and
            // returns true in both cases so the movement method does nothing further with the tap.
            override fun onClick(textView: TextView, url: String): Boolean {
                val webInteraction = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                val realIntent = webInteraction.takeIfResolvable(itemView.context)
                if (realIntent != null) {
                    itemView.context.startActivity(realIntent)
                }
                return true
            }
        })

        // Tip handling is skipped when the layout has no line view; `tipsText` is used unchecked,
        // so it must exist whenever `line` does.
        if (line != null) {
            if (TextUtils.isEmpty(tips)) {
                line.visibility = View.GONE
                tipsText.visibility = View.GONE
            } else {
                val tipRes = message.getTypeTitleRes()
                // A source type whose title resource is not positive is treated like no tip at
                // all.
                if (tipRes > 0) {
                    line.visibility = View.VISIBLE
                    tipsText.visibility = View.VISIBLE
                    tipsText.setText(tipRes)
                } else {
                    line.visibility = View.GONE
                    tipsText.visibility = View.GONE
                }
            }
        }

        // Returning here also skips the send-state update below, so a layout without an avatar
        // never shows delivery state.
        if (avatar == null) {
            return
        }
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
        // When `sendState` exists, `sendWarning` and `sendStateProgress` are used without null
        // checks, so they must exist too.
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
                // `INVISIBLE` rather than `GONE`, so the indicator still reserves its space and
                // the bubble does not shift when sending completes.
                sendState.visibility = View.INVISIBLE
                sendWarning.visibility = View.GONE
            }
            else -> {
                sendWarning.visibility = View.GONE
                sendStateProgress.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the message's own risk tip, or a default text when it is null or empty. The edit
     * button publishes a `ConversationEvent` of type 2 carrying this message; the acknowledge
     * button only returns false. Nothing happens if the context is not an `AppCompatActivity`.
     */
    private fun showRiskResendDialog(context: Context) {
        val activity = context as? AppCompatActivity
        if (activity != null) {
            val riskTip = message.message.riskTip
            YzMessageDialog.showDialogWithListeners(activity,
                    activity.getString(R.string.zanim_risk_dialog_notice_title), if (riskTip.isNullOrEmpty()) activity.getString(R.string.zanim_risk_dialog_notice_content) else riskTip,
                    activity.getString(R.string.zanim_risk_dialog_edit_content), OnYzDialogButtonClickListener { _, _ ->
                ConversationEventManager.instance.publish(
                        ConversationEvent(2, message.message))
                false
            },
                    activity.getString(R.string.zanim_risk_dialog_konwn), OnYzDialogButtonClickListener { _, _ ->
                false
            }, null, null, null)
        }
    }

    /**
     * Either the `risk_reject_tip` tag or the `riskRejected` flag marks a message as rejected; a
     * null message or null tags count as not rejected.
     */
    private fun isRiskRejected(message: Message?): Boolean {
        return if (message?.tags?.contains("risk_reject_tip") == true) {
            true
        } else {
            message?.riskRejected == true
        }
    }

    @AutoTrackInstrumented
    override fun onClick(v: View) {
       AutoTrackHelper.trackViewOnClick(v)
        // For a risk-rejected message the warning opens the dialog only while it is still
        // revocable and the host is not showing its expire view; otherwise the tap is ignored. A
        // non-rejected failure goes straight to the resend callback.
        if (v == sendWarning) {
            if(isRiskRejected(message.message)){
                if (isRevocable(message.message) && !host.isExpireVisible()) {
                    showRiskResendDialog(v.context)
                }
            }else {
                resendCallback?.invoke(message)
            }
        } else if(v == avatar){
            // The avatar tap forwards the bound entity to the optional user-select callback.
            userSelectCallback?.invoke(message)
        }
    }
}
