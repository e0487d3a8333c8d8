/*
 * Renders a chat row for a message that carries an order source card. bind takes the
 * MessageSourceCard stored in the message's meta under CONTENT_DATA and parses its detail. It then
 * fills in the order number, the first image, the piece count, a source line and an optional shop
 * name. Every image goes through the shared Picasso instance from Factory, and the default avatar
 * is shown whenever no usable URL exists. Tapping the row opens the order detail for the parsed
 * order number.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.openOrderDetail
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.view.ViewUtils
import com.youzan.mobile.zanim.model.message.MessageSourceCard

class MessageSourceOrderItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val container: ConstraintLayout = itemView.findViewById(R.id.container)
    private val orderNoText: TextView = itemView.findViewById(R.id.order_no)
    private val image: ImageView = itemView.findViewById(R.id.img)
    private val countText: TextView = itemView.findViewById(R.id.count)
    private val sourceImage: ImageView = itemView.findViewById(R.id.source_pic)
    private val sourceText: TextView = itemView.findViewById(R.id.source_text)
    private val sourceShopText: TextView = itemView.findViewById(R.id.source_shop)
    private var currentMessage: MessageEntity? = null

    private val picasso: Picasso = Factory.getInstance().picasso

    private var selected = false
    override fun isShowUnread(): Boolean {
        return selected
    }

    /**
     * 60dp is converted to pixels once per holder. Only the default-avatar loads use this fixed
     * size; URL loads use fit() to match the view's measured size.
     */
    private val imageWidth = ViewUtils.dpToPx(itemView.context, 60f)
    private val imageHeight = ViewUtils.dpToPx(itemView.context, 60f)

    override fun bind(message: MessageEntity) {
        super.bind(message)
        currentMessage = message

        // The cast throws if the entry is missing or has another type, so this holder may only be
        // bound to messages whose meta holds a MessageSourceCard under this key.
        val messageSourceCard = message.meta["CONTENT_DATA"] as MessageSourceCard
        // When the detail cannot be parsed, the order fields, image and click listener are cleared
        // and bind returns early.
        val orderDetail = messageSourceCard.parseDetail()
        if (orderDetail == null) {
            orderNoText.text = ""
            countText.text = ""
            sourceText.text = ""
            sourceShopText.visibility = View.GONE
            // Holders are reused, so every view is reset here. Otherwise the previous order's
            // text, image and click target would stay on the row.
            picasso.load(R.drawable.zanim_avatar_default).resize(imageWidth, imageHeight).into(image)
            container.setOnClickListener(null)
            return
        }

        orderNoText.text = orderDetail.orderNo
        val imageUrls = orderDetail.imgs
        // Only the first URL is shown. A null list, an empty list or an empty first entry all fall
        // back to the default avatar.
        if (!imageUrls.isNullOrEmpty() && !TextUtils.isEmpty(imageUrls[0])) {
            picasso.load(imageUrls[0])
                .fit()
                .centerCrop()
                .placeholder(R.drawable.zanim_avatar_default)
                .into(image)
        } else {
            picasso.load(R.drawable.zanim_avatar_default)
                .resize(imageWidth, imageHeight)
                .into(image)
        }

        // The endpoint markers choose the source icon, and the same test chooses the label written
        // below.
        val imageRes = if (isMiniProgram(messageSourceCard.endpoint!!)) R.drawable.zanim_ic_miniprogram else R.drawable.zanim_ic_phone
        picasso.load(imageRes)
            .fit()
            .centerCrop()
            .into(sourceImage)

        // piece is passed as the only format argument to the total-count string resource.
        countText.text = String.format(
            itemView.context.getString(R.string.zanim_total_count),
            orderDetail.piece
        )

        val sb = StringBuilder()
        val sourceHint = itemView.context.getString(R.string.zanim_message_source_order)

        // The hint is formatted with one of two fixed labels, picked by the negated mini-program
        // test. The site name is then appended after a dash when it is non-empty; for example,
        // siteName "A" gives the formatted hint followed by "-A".
        sb.append(String.format(sourceHint,
            if (!isMiniProgram(messageSourceCard.endpoint!!) ) "店铺" else "小程序"
        ))
        sb.append(if(!TextUtils.isEmpty(messageSourceCard.siteName)) "-${messageSourceCard.siteName}" else "")
        sourceText.text = sb.toString()

        // Visibility is set in both branches because a recycled row may still be in the other
        // state.
        if (orderDetail.fromShopName.isNullOrEmpty()) {
            sourceShopText.visibility = View.GONE
        } else {
            sourceShopText.text = orderDetail.fromShopName
            sourceShopText.visibility = View.VISIBLE
        }

        // The lambda captures this bind's orderDetail, so each rebind replaces the listener with
        // one that targets the current order.
        container.setOnClickListener {
            val context = it.context
            openOrderDetail(context, orderDetail.orderNo)
        }
    }

    // Endpoints containing these markers come from a mini program rather than the shop
    private fun isMiniProgram(endpoint : String): Boolean {
        // These are plain, case-sensitive substring checks: an endpoint containing "mmp" anywhere,
        // even inside a longer word, counts as a mini program.
        return endpoint.contains("mmp") || endpoint.contains("spotlight") || endpoint.contains("yzweapp")
    }
}
