/*
 * Inflates the refund notification row and fills it from a RefundCardEntity. ViewHolder looks up
 * five views once per holder, including one for the order number. onBindViewHolder writes the
 * texts and then picks the colours from the read state. It differs from the plain card binder in
 * that the content colour switches too.
 */
package com.youzan.mobile.notice.frontend.detail.card.refund

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.notice.R
import com.youzan.mobile.notice.frontend.detail.base.IMBaseNotificationViewBinder
import com.youzan.mobile.notice.frontend.detail.card.RefundCardEntity

internal class RefundViewBinder : IMBaseNotificationViewBinder<RefundCardEntity, RefundViewBinder.ViewHolder>() {
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
    val view = inflater.inflate(R.layout.zanim_notice_item_refund_notification, parent, false)
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder, item: RefundCardEntity) {
    super.onBindViewHolder(holder, item)
    // The context comes from the time view. Any view in the holder would give the same one.
    val context = holder.time.context

    with(holder) {
      title.text = item.title
      content.text = item.content
      time.text = item.messageTimeString
      // The order number is shown as stored, so it is blank when the conversion found none.
      orderNo.text = item.orderNo

      // Each branch sets the same three properties: background, title colour and content colour.
      // That way a recycled holder never keeps a colour from the item it showed before. A read row
      // is grey with tip-coloured text, and an unread row is white with a black title and the
      // refund content colour.
      if (item.hasRead) {
        rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.zanim_notice_grey_background))
        title.setTextColor(ContextCompat.getColor(context, R.color.zanim_notice_tip_color))
        content.setTextColor(ContextCompat.getColor(context, R.color.zanim_notice_tip_color))
      } else {
        rootView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        title.setTextColor(ContextCompat.getColor(context, android.R.color.black))
        content.setTextColor(ContextCompat.getColor(context, R.color.zanim_notice_refund_content))
      }
    }
  }

  /**
   * Each lookup happens once, when the holder is created. The order_no id is the only view that
   * the plain card holder lacks.
   */
  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val rootView: LinearLayout = itemView.findViewById(R.id.root_view)
    val title: TextView = itemView.findViewById(R.id.title)
    val content: TextView = itemView.findViewById(R.id.content)
    val time: TextView = itemView.findViewById(R.id.time)
    val orderNo: TextView = itemView.findViewById(R.id.order_no)
  }
}
