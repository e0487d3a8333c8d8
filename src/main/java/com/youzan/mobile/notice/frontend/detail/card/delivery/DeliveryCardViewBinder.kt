/*
 * Draws one delivery notification card. onCreateViewHolder inflates the card layout, and
 * ViewHolder looks up its views once. onBindViewHolder then fills the text and picks colours by
 * read state, and setTradeTips decides the extra tip line from the notification's subType. Because
 * holders are recycled, each bind must set every view property it changes.
 */
package com.youzan.mobile.notice.frontend.detail.card.delivery

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.notice.R
import com.youzan.mobile.notice.frontend.detail.base.IMBaseNotificationViewBinder
import com.youzan.mobile.notice.frontend.detail.card.DeliveryCardEntity
import com.youzan.mobile.notice.frontend.main.NotificationType

class DeliveryCardViewBinder : IMBaseNotificationViewBinder<DeliveryCardEntity, DeliveryCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: DeliveryCardEntity) {
        // The base binder's work runs before this card's fields are filled.
        super.onBindViewHolder(holder, item)
        val context = holder.title.context
        holder.title.text = item.title
        // Read cards get the tip colour on a grey background, and unread cards are black on white.
        // Both branches always set a value, so a recycled holder never keeps the previous item's
        // colours.
        holder.title.setTextColor(ContextCompat.getColor(context, when (item.hasRead) {
            true -> R.color.zanim_notice_tip_color
            false -> android.R.color.black
        }))

        holder.rootView.setBackgroundColor(ContextCompat.getColor(context, when (item.hasRead) {
            true -> R.color.zanim_notice_grey_background
            false -> android.R.color.white
        }))

        holder.content.text = item.content
        holder.time.text = item.messageTimeString

        holder.tradeNoView.text = item.tradeNo
        setTradeTips(holder.tradeTips, item)

    }

    /**
     * Public so the tip line can be refreshed on its own. The colour follows the read state, and
     * the text and visibility follow subType.
     */
    fun setTradeTips(tradeTips: TextView, item: DeliveryCardEntity) {
        val context = tradeTips.context
        tradeTips.setTextColor(ContextCompat.getColor(context, when (item.hasRead) {
            true -> R.color.zanim_notice_tip_color
            false -> R.color.zanim_notice_trade_tips
        }))
        // There is no else branch, so a subType matching none of the four cases leaves the
        // visibility and text from whatever item this holder showed before.
        when (item.subType) {
            NotificationType.remindDelivery.type -> {
                tradeTips.visibility = View.GONE
            }
            NotificationType.tradeDelivery.type -> {
                tradeTips.visibility = View.VISIBLE
                tradeTips.text = context.getString(R.string.zanim_notice_buyer_order_delivery_time, item.deliveryTime)
            }
            NotificationType.selfFetch.type -> {
                tradeTips.visibility = View.VISIBLE
                tradeTips.text = context.getString(R.string.zanim_notice_buyer_order_fetch_time, item.deliveryTime)
            }
            NotificationType.periodDelivery.type -> {
                tradeTips.visibility = View.VISIBLE
                // The format gets the period first and the delivery time second. Either may be an
                // empty string when the JSON lacked it.
                tradeTips.text = context.getString(R.string.zanim_notice_expected_reach_date, item.period, item.deliveryTime)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DeliveryCardViewBinder.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view = inflater.inflate(R.layout.zanim_notice_item_delivery_card, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each id must exist in the card layout with the declared view type, or building the holder
     * fails.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: LinearLayout = itemView.findViewById(R.id.root_view)
        val title: TextView = itemView.findViewById(R.id.title)
        val content: TextView = itemView.findViewById(R.id.content)
        val tradeNoView: TextView = itemView.findViewById(R.id.trade_no)
        val tradeTips: TextView = itemView.findViewById(R.id.trade_tips)
        val time: TextView = itemView.findViewById(R.id.time)
    }
}
