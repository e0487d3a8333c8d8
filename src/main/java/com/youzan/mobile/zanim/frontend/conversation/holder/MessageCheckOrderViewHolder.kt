/*
 * Binds a check-order chat message to its card, reading a MessageCheckOrder from the message's
 * meta under "CONTENT_DATA". bind fills the goods name and cover image, a summary of item count
 * and total price, and a key-value list of receiver, phone and address. A tap opens the order
 * detail for the order number. The holder overrides the time-row hook with a no-op and always
 * reports that no unread marker is shown.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.graphics.Color
import android.net.Uri
import android.support.annotation.StringRes
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.nonEmptyOrDefault
import com.youzan.mobile.zanim.ext.openOrderDetail
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.view.KeyValueLayout
import com.youzan.mobile.zanim.model.message.MessageCheckOrder
import com.youzan.mobile.zanim.util.NumberFormatUtils

class MessageCheckOrderViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val picasso: Picasso = Factory.getInstance().picasso

    private val coverView = itemView.findViewById<ImageView>(R.id.check_cover)
    private val tvDesc = itemView.findViewById<TextView>(R.id.check_description)
    private val tvSummary = itemView.findViewById<TextView>(R.id.check_summary)
    private val keyValueLayout = itemView.findViewById<KeyValueLayout>(R.id.check_keyvalue_layout)

    /**
     * Appends one space to a non-empty part: "city" becomes "city ", and a null or empty part
     * becomes "".
     */
    private fun appendSpace(string: String?): String {
        return if (TextUtils.isEmpty(string)) "" else "$string "
    }

    private fun getStringById(@StringRes id: Int): String {
        return itemView.context.getString(id)
    }

    override fun setTimeLayoutVisible(isTimeVisible: Boolean) {
        // the time row is left untouched for this message type
    }

    override fun bind(message: MessageEntity) {
        // The cast throws if the meta entry is missing or holds another type, so only check-order
        // messages may reach this holder.
        val content = message.meta["CONTENT_DATA"] as MessageCheckOrder

        // totalPrice is in cents: "12345" gives 12345.0, which is divided by 100 to 123.45 before
        // NumberFormatUtils formats it. Empty input defaults to "0.00", and non-numeric text falls
        // back to 0.0.
        val totalMoney = content.totalPrice
                .nonEmptyOrDefault(  "0.00")
                .toDoubleOrNull()
                ?: 0.0
        val formattedMoney = NumberFormatUtils.format(totalMoney / 100)

        tvDesc.text = content.goodsName
        picasso.load(Uri.parse(content.goodsImage))
                .resizeDimen(
                        R.dimen.zanim_check_order_cover_size,
                        R.dimen.zanim_check_order_cover_size
                )
                .centerCrop()
                .into(coverView)

        // The summary text is always filled in, even when the check below hides it.
        tvSummary.text = String.format(
                getStringById(R.string.zanim_auto_check_order_summary),
                (content.goodsTotal ?: 0).toString(),
                formattedMoney
        )
        // Hides the summary when the goods count is 0 or null, or when the price is missing, so a
        // placeholder total is not shown.
        if (content.goodsTotal == 0
                || content.goodsTotal == null
                || content.totalPrice.isNullOrEmpty()) {
            tvSummary.visibility = View.GONE
        } else {
            tvSummary.visibility = View.VISIBLE
        }

        // Joins the address parts in order and skips missing ones, so the result ends with a
        // trailing space.
        val address = appendSpace(content.province) +
                appendSpace(content.city) +
                appendSpace(content.district) +
                appendSpace(content.detail)

        // Rows are always in the order receiver, phone, address, and null values become empty
        // text.
        val items: MutableList<Pair<CharSequence, CharSequence>> = ArrayList()
        items.add(Pair(getStringById(R.string.zanim_auto_check_receiver), content.receiverName ?: ""))
        items.add(Pair(getStringById(R.string.zanim_auto_check_phone), content.receiverTel ?: ""))
        items.add(Pair(getStringById(R.string.zanim_auto_check_address), address))
        keyValueLayout.setContentTextColor(Color.parseColor("#727272"))
        keyValueLayout.setup(items)

        // The listener is reset on each bind, so a recycled view opens the order from its current
        // content.
        itemView.setOnClickListener {
            openOrderDetail(itemView.context, content.orderNumber)
        }
    }

    /**
     * Check-order cards never display the unread indicator.
     */
    override fun isShowUnread(): Boolean {
        return false
    }

}
