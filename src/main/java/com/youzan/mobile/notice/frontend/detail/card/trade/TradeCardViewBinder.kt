/*
 * Draws trade notification cards as RecyclerView rows. onCreateViewHolder inflates the trade item
 * layout, and ViewHolder looks up the child views once per row. onBindViewHolder then fills in the
 * time, image, order number, count and title, and colors the text and background by read state.
 * Images load through the shared Picasso instance at a fixed 70dp square size, with a default
 * avatar drawable used when the URL is empty or the load fails.
 */
package com.youzan.mobile.notice.frontend.detail.card.trade

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.notice.R
import com.youzan.mobile.notice.frontend.detail.base.IMBaseNotificationViewBinder
import com.youzan.mobile.notice.frontend.detail.card.TradeCardEntity
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.frontend.view.ViewUtils

class TradeCardViewBinder : IMBaseNotificationViewBinder<TradeCardEntity, TradeCardViewBinder.ViewHolder>() {
    private val picasso = Factory.getInstance().getPicasso()
    /**
     * The width and height in pixels are computed once, when the binder is built, from the Factory
     * context, and are reused for every row.
     */
    private var imageHeight = ViewUtils.dpToPx(Factory.getInstance().getContext(), 70f)
    private var imageWidth = ViewUtils.dpToPx(Factory.getInstance().getContext(), 70f)

    override fun onBindViewHolder(holder: ViewHolder, item: TradeCardEntity) {
        // The base binding runs before the trade-specific fields are set.
        super.onBindViewHolder(holder, item)
        val context = holder.tradeImage.context
        holder.time.text = item.messageTimeString
        // TextUtils.isEmpty is true for both null and "", so a card with no image URL loads the
        // bundled default drawable directly, without a network request.
        if (TextUtils.isEmpty(item.tradeImage)) {
            picasso
                    .load(R.drawable.zanim_notice_avatar_default)
                    .resize(imageWidth, imageHeight)
                    .into(holder.tradeImage)
        } else {
            // error() swaps in the same default drawable if loading the URL fails.
            picasso
                    .load(item.tradeImage)
                    .resize(imageWidth, imageHeight)
                    .error(R.drawable.zanim_notice_avatar_default)
                    .into(holder.tradeImage)
        }
        // The count and the order number are passed as format arguments into string resources, not
        // shown as raw text.
        holder.totalNum.text = context.getString(R.string.zanim_notice_total_num, item.totalNum)
        holder.orderNo.text = context.getString(R.string.zanim_notice_order_no, item.tradeNo)
        holder.tradeTitle.text = item.title
        // Both branches set every color. Holders are recycled, so a branch that skipped a view
        // would leave the previous row's read or unread colors on it.
        if (item.hasRead) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.zanim_notice_tip_color))
            holder.tradeTitle.setTextColor(ContextCompat.getColor(context, R.color.zanim_notice_tip_color))
            holder.totalNum.setTextColor(ContextCompat.getColor(context, R.color.zanim_notice_tip_color))
            holder.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.zanim_notice_has_read_color))
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, android.R.color.black))
            holder.tradeTitle.setTextColor(ContextCompat.getColor(context, android.R.color.black))
            holder.totalNum.setTextColor(ContextCompat.getColor(context, R.color.zanim_notice_tip_color))
            holder.rootView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.zanim_notice_item_trade_notification, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Looking each view up once here spares a findViewById call on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val tradeImage: ImageView = itemView.findViewById(R.id.trade_image)
        val orderNo: TextView = itemView.findViewById(R.id.order_no)
        val tradeTitle: TextView = itemView.findViewById(R.id.trade_title)
        val totalNum: TextView = itemView.findViewById(R.id.total_num)
        val time: TextView = itemView.findViewById(R.id.time)
        var rootView: LinearLayout = itemView.findViewById(R.id.root_view)
    }
}
