/*
 * Shows a coupon message as a grid of CouponItem entries taken from the message meta under
 * "CONTENT_DATA". The card keeps the size it was inflated with when there are coupons and shrinks
 * to 1x1 when there are none. Unread display is always off.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.view.View
import android.widget.GridView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.remote.response.CouponItem

class MessageCouponViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private var showUnread: Boolean = false
    private var gridView: GridView = itemView.findViewById(R.id.gridView)
    private var cardLayout: View = itemView.findViewById(R.id.card_layout)
    /**
     * The inflated width and height are read once, before any bind changes them, so that a reused
     * holder can get its full card size back.
     */
    private val cardWidth: Int = cardLayout.layoutParams.width
    private val cardHeight: Int = cardLayout.layoutParams.height
    override fun isShowUnread(): Boolean = showUnread
    override fun bind(message: MessageEntity) {
        // A missing key, a value that is not a list, or elements of other types all end up as an
        // empty list instead of throwing.
        val list = (message.meta["CONTENT_DATA"] as? List<*>)?.filterIsInstance<CouponItem>() ?: emptyList()
        if (list.isEmpty()) {
            // The card is shrunk rather than hidden, and the next bind that has coupons restores
            // the saved size.
            cardLayout.layoutParams = cardLayout.layoutParams.apply {
                height = 1
                width = 1
            }
        } else {
            cardLayout.layoutParams = cardLayout.layoutParams.apply {
                height = cardHeight
                width = cardWidth
            }
            gridView.adapter = CouponGridViewAdapter(gridView, list)
        }
    }

    override fun setTimeLayoutVisible(unread: Boolean) {}
}
