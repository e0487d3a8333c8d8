/*
 * Shows an FAQ message with an avatar, the intro text, one clickable row per FAQ entry, and an
 * optional tips banner. bind reads a MessageFAQ from the message meta, rebuilds the rows through
 * renderFaqItems and loads the avatar. Each row passes its entity to onFAQClick. The isCustomer
 * and isKeywordNeed flags decide the row color and whether a keyword prefix is shown. The width of
 * the intro text is capped once in init, based on the screen width.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.dip2Px
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageFAQ

class MessageFAQItemViewHolder(
    itemView: View,
    private val showUnread: Boolean,
    private val isCustomer: Boolean,
    private val isKeywordNeed: Boolean,
    private val onFAQClick: ((question: MessageFAQ.FAQEntity) -> Unit)?
) : BaseViewHolder(itemView) {

    private var message: MessageEntity? = null
    private val unread = showUnread

    private val avatar: ImageView = itemView.findViewById(R.id.avatar)
    private val faqContainer: LinearLayout = itemView.findViewById(R.id.faq_container)
    private val messageText: TextView = itemView.findViewById(R.id.message)
    private val context = itemView.context
    private val topMarginDp = 5
    private val itemHeightDp = 40
    private val picasso: Picasso = Factory.getInstance().picasso

    private val tipsContainer: View? = itemView.findViewById(R.id.view_tips_container)
    private val tipsText: TextView = itemView.findViewById(R.id.tv_tips)

    /**
     * itemView.context must be an Activity, because the cast throws otherwise. The intro text may
     * use the full screen width minus 150dp, as converted by dip2Px.
     */
    init {
        val dm = DisplayMetrics()
        (itemView.context as Activity).windowManager.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels
        messageText.maxWidth = (width - itemView.context.dip2Px(150f))
    }

    override fun isShowUnread(): Boolean {
        return unread
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)
        this.message = message
        // CONTENT_DATA must hold a MessageFAQ, because a missing value or another type throws at
        // this cast.
        val faqGroup = message.meta["CONTENT_DATA"] as MessageFAQ
        val faqList = faqGroup.faqList
        messageText.text = faqGroup.message
        renderFaqItems(faqList)
        if (!TextUtils.isEmpty(message.message.avatar)) {
            picasso.load(Uri.parse(message.message.avatar))
                .resizeDimen(
                    R.dimen.zanim_message_avatar_size,
                    R.dimen.zanim_message_avatar_size
                )
                .into(avatar)
        } else {
            picasso.load(R.drawable.zanim_avatar_default)
                .centerInside().fit()
                .into(avatar)
        }
        // The tips view may be absent from the layout. If it is present, it is hidden when
        // sourceType is empty or when getTypeTitleRes returns a value of 0 or less. A positive
        // value is used as a string resource id.
        tipsContainer?.apply {
            if (TextUtils.isEmpty(message.message.sourceType)) visibility = View.GONE
            else {
                val tipTitle = message.getTypeTitleRes()
                if (tipTitle > 0) {
                    visibility = View.VISIBLE
                    tipsText.setText(tipTitle)
                } else {
                    visibility = View.GONE
                }
            }
        }
    }


    private fun renderFaqItems(list: List<MessageFAQ.FAQEntity>) {
        // Holders are reused, so the old rows are cleared first. Without this, rows from earlier
        // messages would pile up.
        faqContainer.removeAllViews()
        list.forEach { faqEntity ->
            val faqView = TextView(context)
            faqView.maxWidth = dipToPx(faqContainer.context, 240f)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            faqView.layoutParams = layoutParams
            // The fixed color is used only for customers without keyword mode, and every other
            // case uses black.
            if (isCustomer && !isKeywordNeed) {
                faqView.setTextColor(Color.parseColor("#3388FF"))
            } else {
                faqView.setTextColor(Color.BLACK)
            }
            faqView.textSize = 16f
            faqView.gravity = Gravity.CENTER_VERTICAL
            // For example, keyword "1" and title "Shipping" give "· [回复1]Shipping" in keyword
            // mode, and "· Shipping" otherwise.
            faqView.text = if (!isKeywordNeed) "· ${faqEntity.title}" else "· [回复${faqEntity.keyword}]${faqEntity.title}"
            // The row height is 40dp and the top margin is 5dp, both truncated to whole pixels. At
            // density 2 that gives 80px and 10px.
            val lp2 =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (itemHeightDp * context.resources.displayMetrics.density).toInt()
                )
            lp2.topMargin = (topMarginDp * context.resources.displayMetrics.density).toInt()
            faqView.layoutParams = lp2
            // Long titles wrap onto a second line and are then cut off with an ellipsis at the
            // end.
            faqView.maxLines = 2
            faqView.ellipsize = TextUtils.TruncateAt.END
            // When onFAQClick is null, clicking a row does nothing.
            faqView.setOnClickListener {
                onFAQClick?.invoke(faqEntity)
            }
            faqContainer.addView(faqView)
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density 1.25
     * gives 12.5 + 0.5 = 13, where plain truncation would give 12.
     */
    private fun dipToPx(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

}
