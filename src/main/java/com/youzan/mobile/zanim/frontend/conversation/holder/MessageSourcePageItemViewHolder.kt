/*
 * Renders a chat row for a message that carries a page source card. bind reads the
 * MessageSourceCard from the message's meta under CONTENT_DATA, parses its page detail, and fills
 * in the title, the first image, the description, a source line and an optional shop name. Images
 * load through the shared Picasso instance. A tap builds a view intent from the page alias and
 * starts it only when resolveIntent returns an intent.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.content.Intent
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.resolveIntent
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageSourceCard

class MessageSourcePageItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val container: ConstraintLayout = itemView.findViewById(R.id.container)
    private val titleText: TextView = itemView.findViewById(R.id.title)
    private val image: ImageView = itemView.findViewById(R.id.img)
    private val descText: TextView = itemView.findViewById(R.id.desc)
    private val sourceImage: ImageView = itemView.findViewById(R.id.source_pic)
    private val sourceText: TextView = itemView.findViewById(R.id.source_text)
    private val sourceShopText: TextView = itemView.findViewById(R.id.source_shop)
    private var currentMessage: MessageEntity? = null

    private val picasso: Picasso = Factory.getInstance().picasso

    private var selected = false
    override fun isShowUnread(): Boolean {
        return selected
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)
        currentMessage = message

        // The cast throws if the entry is missing or is not a MessageSourceCard, so only page-card
        // messages may be bound here.
        val messageSourceCard = message.meta["CONTENT_DATA"] as MessageSourceCard
        // On a failed parse the views are cleared and bind returns early.
        val pageDetail = messageSourceCard.parseDetail() ?: run {
            titleText.text = ""
            descText.text = ""
            sourceText.text = ""
            sourceShopText.visibility = View.GONE
            // The default image here uses fit().centerCrop() instead of a fixed pixel size.
            // Resetting every view stops a recycled row from showing the last page.
            picasso.load(R.drawable.zanim_avatar_default).fit().centerCrop().into(image)
            container.setOnClickListener(null)
            return
        }

        titleText.text = pageDetail.title
        val imageUrls = pageDetail.imgs
        // Only the first URL is used. A null list, an empty list or an empty first entry falls
        // back to the default avatar.
        if (!imageUrls.isNullOrEmpty() && !TextUtils.isEmpty(imageUrls[0])) {
            picasso.load(imageUrls[0])
                .fit()
                .centerCrop()
                .placeholder(R.drawable.zanim_avatar_default)
                .into(image)
        } else {
            picasso.load(R.drawable.zanim_avatar_default)
                .fit()
                .centerCrop()
                .into(image)
        }

        descText.text = pageDetail.desc
        // The endpoint markers pick the source icon; the same test picks the label text below.
        val imageRes = if (isMiniProgram(messageSourceCard.endpoint!!)) R.drawable.zanim_ic_miniprogram else R.drawable.zanim_ic_phone
        picasso.load(imageRes)
            .fit()
            .centerCrop()
            .into(sourceImage)

        val sb = StringBuilder()
        val sourceHint = itemView.context.getString(R.string.zanim_message_source_page)

        // One of two fixed labels fills the page hint format, chosen by the negated mini-program
        // test. "-siteName" is appended only when siteName is non-empty.
        sb.append(String.format(sourceHint,
            if (!isMiniProgram(messageSourceCard.endpoint!!)) "店铺" else "小程序"
        ))
        sb.append(if (!TextUtils.isEmpty(messageSourceCard.siteName)) "-${messageSourceCard.siteName}" else "")
        sourceText.text = sb.toString()

        // Both branches set visibility because a reused row may still show the shop text from an
        // earlier bind.
        if (pageDetail.fromShopName.isNullOrEmpty()) {
            sourceShopText.visibility = View.GONE
        } else {
            sourceShopText.text = pageDetail.fromShopName
            sourceShopText.visibility = View.VISIBLE
        }

        container.setOnClickListener {
            val context = it.context
            // The alias is appended as the final path segment of the fixed feature URL. An empty
            // alias leaves the path ending at the slash.
            val url = "https://h5.shop.example/v2/feature/${pageDetail.alias}"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // startActivity runs only when resolveIntent returns an intent, so a null result makes
            // the tap do nothing.
            resolveIntent(intent, context)?.also { intent ->
                context.startActivity(intent)
            }
        }
    }

    // Endpoints containing these markers come from a mini program rather than the shop
    private fun isMiniProgram(endpoint : String): Boolean {
        // These substring checks are case-sensitive and match the markers anywhere in the
        // endpoint.
        return endpoint.contains("mmp") || endpoint.contains("spotlight") || endpoint.contains(
            "yzweapp")
    }
}
