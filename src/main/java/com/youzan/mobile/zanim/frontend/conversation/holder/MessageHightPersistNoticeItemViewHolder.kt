/*
 * Renders a persistent notice inside a conversation as text whose highlighted tail is clickable,
 * and routes each click to an action chosen by the notice's biz value, such as sending a QR code,
 * querying the queue, re-editing a recalled message or opening another screen. bind reads the
 * notice from the message meta and uses only its first rich-text item. For fans notices it may
 * rewrite that item, then styles the view from the item's attachments and places a ClickSpan over
 * the highlighted range. Every click first passes through checkConversationStatus, which runs the
 * action at once for guest users and otherwise only after the socket API reports the conversation
 * as ok.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.support.annotation.ColorInt
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.sendAnalyticsEvent
import com.youzan.mobile.zanim.ext.openShowcaseHomepage
import com.youzan.mobile.zanim.ext.orDefault
import com.youzan.mobile.zanim.ext.resolveIntent
import com.youzan.mobile.zanim.ext.subscribeSafely
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.remote.QueueApi
import com.youzan.mobile.zanim.frontend.span.ClickSpan
import com.youzan.mobile.zanim.frontend.newconversation.ConversationEvent
import com.youzan.mobile.zanim.frontend.newconversation.ConversationEventManager
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationArguments
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationFragment
import com.youzan.mobile.zanim.frontend.newconversation.revert.MessageRevertCustomerHintDialogFragment
import com.youzan.mobile.zanim.frontend.orderquery.OrderQueryDialogFragment
import com.youzan.mobile.zanim.impermission.IMPermissionManager
import com.youzan.mobile.zanim.model.message.MessageHightPersistNotice

import org.json.JSONArray

/**
 * The host fragment supplies the activity, fragment managers, arguments and expiry check the click
 * actions use; getAndSendQrCode may be null, and then a guide_sub click only sends its analytics
 * event.
 */
class MessageHightPersistNoticeItemViewHolder(itemView: View,
                                              val host: DkfConversationFragment,
                                              val conversationId : String,
                                              val getAndSendQrCode: (() -> Unit)?) : BaseViewHolder(itemView) {
    private var persistent = false

    private val textView: TextView = itemView.findViewById(R.id.view_message_content)

    private var currentMessage: MessageEntity? = null

    override fun isShowUnread(): Boolean {
        return persistent
    }

    /**
     * Builds a rectangle with 3dp rounded corners filled with the given color, used as the text
     * bubble background.
     */
    private fun createRoundedBackground(@ColorInt color: Int): Drawable {
        val backgroundDrawable = GradientDrawable()
        backgroundDrawable.shape = GradientDrawable.RECTANGLE
        backgroundDrawable.cornerRadius = 3.dpToPx.toFloat()
        backgroundDrawable.setColor(color)
        return backgroundDrawable

    }

    /**
     * Converts dp to whole pixels with the system display metrics and truncates; at density 2.0,
     * 3.dpToPx is 6 and 5.dpToPx is 10.
     */
    private val Int.dpToPx: Int
        get() = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                this.toFloat(),
                Resources.getSystem().displayMetrics
        ).toInt()

    override fun bind(message: MessageEntity) {
        currentMessage = message
        // Precondition: meta must hold a MessageHightPersistNotice under CONTENT_DATA, otherwise
        // this cast throws.
        val noticeData = message.meta["CONTENT_DATA"] as MessageHightPersistNotice
        // A null or empty texts list returns without touching textView.
        noticeData.texts?.let {text->
            if (text.isNotEmpty()) {
                val richTextItem = text[0]
                var normalString = richTextItem.normalText
                var hightString = richTextItem.hightText
                // Fans notices carry normalText as a JSON array string and are treated differently
                // from the other types.
                val isFansNotice = message.message.messageType=="fans_persistnotice"
                if (isFansNotice) {
                    Log.e("FansPersistNotice",normalString)
                    // Writes VisitShop into the notice's biz field and clears the highlight, so no
                    // click span is attached for this item.
                    if (normalString != null && normalString.contains("VisitShop")) {
                        noticeData.biz = "VisitShop"
                        hightString = ""
                    }
                    try {
                        // Keeps the first array element, so a normalText of ["hi"] becomes hi; if
                        // parsing fails the raw string is kept.
                        normalString = JSONArray(normalString)[0].toString()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val sp = SpannableString(normalString + hightString)
                // A new span is built on every bind and captures this binding's noticeData,
                // richTextItem and message, so clicks act on the data of the last bind.
                val clickSpan = object : ClickSpan() {
                    override fun onClick(widget: View?) {
                        // The biz value is passed along so the status check can choose which toast
                        // to show when the conversation is not ok.
                        checkConversationStatus(noticeData.biz) {
                            when (noticeData.biz) {
                                "guide_sub" -> {
                                    sendAnalyticsEvent(itemView.context, 
                                        Analysis.orderSendQrCodeClickEvent)
                                    getAndSendQrCode?.invoke()
                                }
                                "enter_queue" -> {
                                    sendAnalyticsEvent(itemView.context, 
                                        Analysis.enterQueueMessageClickEvent)
                                    // The queue query is fired and its result is left to
                                    // RemoteTransformer and subscribeSafely; nothing here reads
                                    // the response.
                                    CarmenServiceFactory.create(QueueApi::class.java)
                                            .queryQueueInfo(
                                                    "",
                                                    message.message.conversationId
                                            )
                                            .compose(RemoteTransformer(textView.context))
                                            .subscribeSafely()
                                }
                                "first_recall_msg" -> {
                                    // Only guest users see the hint dialog; for any other value,
                                    // including null, the click does nothing.
                                    val usrInfoBk = Factory.getInstance().im.isGuest
                                    if (usrInfoBk == true) {
                                        val dialog = MessageRevertCustomerHintDialogFragment()
                                        dialog.show((host.activity as FragmentActivity).supportFragmentManager, "MessageRevertCustomerHintDialogFragment")
                                    }
                                }
                                "VisitShop" -> {
                                    openShowcaseHomepage(itemView.context, DkfConversationArguments.instance.kdtId)
                                }
                                "goods_recommend" -> {
                                    sendAnalyticsEvent(itemView.context, Analysis.orderViewRecommendClickEvent)
                                    val uri =
                                        Uri.parse("wsc://goods/onsale/select")
                                    // resolveIntent yields null when nothing can handle the URI,
                                    // and then no activity is started; the result comes back to
                                    // the host with request code 17.
                                    Intent(Intent.ACTION_VIEW, uri).resolveIntent(itemView.context)?.putExtra(
                                        "conversationId",
                                        conversationId
                                    )?.let {
                                        host.startActivityForResult(
                                            it,
                                            17
                                        )
                                    }
                                }
                                "after_sale_ques" -> {
                                    sendAnalyticsEvent(itemView.context, Analysis.orderDetailClickEvent)
                                    // Shows the order query dialog for this conversation on the
                                    // host's fragment manager, with no tag.
                                    OrderQueryDialogFragment.newInstance(conversationId)
                                        .show(host.fragmentManager,null)
                                }
                                "recall_msg" -> {
                                    //判断会话是否能重新编辑
                                    if (host.isExpireVisible()) {
                                        Toast.makeText(host.context,"会话已结束，无法重新编辑",Toast.LENGTH_SHORT).show()
                                    } else {
                                        // Publishes event type 2 with the message attached to the
                                        // first text item, which may be null.
                                        val message : com.youzan.mobile.zanim.model.Message? = noticeData.texts!![0].attachments?.message
                                        ConversationEventManager.instance.publish(ConversationEvent(2,message))
                                    }

                                }
                                "user_market_remind"->{
                                    // Coupon sending needs both a live conversation and the
                                    // permission check; each failure path only shows a toast.
                                    if (host.isExpireVisible()) {
                                        Toast.makeText(host.context,"你还没有接待该客户暂不能操作，请开始会话",Toast.LENGTH_SHORT).show()
                                    } else {
                                        if (IMPermissionManager.hasPermission("")) {
                                            sendAnalyticsEvent(itemView.context, "ZIM_COUPONLIST_NOTICE_CLICK")
                                            Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("shopapp://marketing/weex")
                                            ).resolveIntent(itemView.context)
                                                ?.putExtra(
                                                    "url",
                                                    "https://weex.shopapp.example/weex/MarketingWeex/marketing-center-coupon.html"
                                                )
                                                ?.let {
                                                    itemView.context.startActivity(it)
                                                }
                                        } else {
                                            Toast.makeText(host.context, "无优惠券发放权限，请联系管理员开通", Toast.LENGTH_SHORT)
                                                .show()
                                        }
                                    }
                                }
                                "sensitive_msg"->{
                                    // Opens the item's link only when it is non-empty and some
                                    // activity resolves it.
                                    val linkUrl : String ?= richTextItem.attachments?.linkUrl
                                    if (!linkUrl.isNullOrEmpty()) {
                                        val uri = Uri.parse(linkUrl)
                                        Intent(Intent.ACTION_VIEW, uri).resolveIntent(itemView.context)?.let {
                                            itemView.context.startActivity(it)
                                        }
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }
                }
                // Padding and colors change only when the item has attachments.
                richTextItem.attachments?.let {
                    textView.setPadding(5.dpToPx, 3.dpToPx, 5.dpToPx, 3.dpToPx)
                    if (!it.backgroundColor.isNullOrEmpty()) {
                        // An unparsable color string is caught and turns into null, so the
                        // background is left unchanged.
                        val backgroundColor = try {
                            Color.parseColor(it.backgroundColor)
                        } catch (e: Exception) {
                            null
                        }
                        backgroundColor?.let {
                            textView.background = createRoundedBackground(it)
                        }
                    } else {
                        textView.background = createRoundedBackground(Color.parseColor(""))
                    }
                    // The same rule applies to the text color; an absent value falls back to
                    // white.
                    if (!it.plainTextColor.isNullOrEmpty()) {
                        val textColor = try {
                            Color.parseColor(it.plainTextColor)
                        } catch (e: Exception) {
                            null
                        }
                        textColor?.let {
                            textView.setTextColor(it)
                        }
                    } else {
                        textView.setTextColor(ContextCompat.getColor(itemView.context, android.R.color.white))
                    }
                }
                // The span covers only the highlighted part: for normal text "Tap " and highlight
                // "here", start is 4 and end is 8.
                if (!TextUtils.isEmpty(hightString)) {
                    val start = normalString?.length.orDefault(0)
                    val end = (normalString + hightString).length
                    Log.e("setSpan", "start: $start, end: $end")
                    sp.setSpan(
                            clickSpan,
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // LinkMovementMethod is what routes touches on the text to the ClickSpan;
                    // without it the span would not receive clicks.
                    textView.movementMethod = LinkMovementMethod.getInstance()
                    textView.text = sp
                } else {
                    // Without a highlight the plain text is shown as is, and null shows as an
                    // empty string.
                    textView.text = normalString ?: ""
                }
            }
        }

    }

    /**
     * Runs onConnected directly for guests; otherwise asks the socket API for the conversation
     * status and runs it only on an ok result. The returned subscription is not kept, hence the
     * CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    private fun checkConversationStatus(type: String, onConnected: () -> Unit) {
        val usrInfoBk = Factory.getInstance().im.isGuest
        if (usrInfoBk == true) {
            onConnected()
        } else {
            // The channel comes from the host's arguments, and "channel" is used when it is
            // missing.
            val channel = host.arguments?.getString("channel")
            val conversationId = conversationId
            Factory.getInstance().socketApi
                    .getConversationStatus(channel.orDefault("channel"), conversationId)
                    .subscribe({
                        if (it.isOk()) {
                            onConnected()
                        } else {
                            // A not-ok status shows the recall-specific toast for recall_msg and
                            // the generic toast for every other type.
                            if (type == "recall_msg") {
                                Toast.makeText(host.context,"会话已结束，无法重新编辑",Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(host.context,"你还没有接待该客户暂不能操作，请开始会话",Toast.LENGTH_SHORT).show()
                            }
                        }
                    }, {
                        // A failed status request is only printed, and the click action is not
                        // run.
                        it.printStackTrace()
                    })
        }
    }

    /**
     * Selection has no visual effect on this row.
     */
    override fun onSelectionChanged(selected: Boolean) {
    }

}
