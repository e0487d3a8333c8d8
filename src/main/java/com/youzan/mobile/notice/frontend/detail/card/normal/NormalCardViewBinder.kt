/*
 * Inflates the plain notification row and fills it from a NormalCardEntity. ViewHolder looks up
 * the row's four views once per holder. onBindViewHolder then writes the title, content and
 * preformatted time, and picks the colours from the read state.
 */
package com.youzan.mobile.notice.frontend.detail.card.normal

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.notice.R
import com.youzan.mobile.notice.frontend.detail.base.IMBaseNotificationViewBinder
import com.youzan.mobile.notice.frontend.detail.card.NormalCardEntity

internal class NormalCardViewBinder : IMBaseNotificationViewBinder<NormalCardEntity, NormalCardViewBinder.ViewHolder>() {
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
    val view = inflater.inflate(R.layout.zanim_notice_item_normal_notification, parent, false)
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder, item: NormalCardEntity) {
    super.onBindViewHolder(holder, item)
    // Any of the holder's views would give the same context here; the time view is simply the one
    // used.
    val context = holder.time.context

    with(holder) {
      title.text = item.title
      content.text = item.content
      time.text = item.messageTimeString

      // Both branches set the background and the title colour because recycled holders keep
      // whatever the previous item left. Setting only one case would let read styling leak onto
      // unread rows. Read rows get the grey background with a tip-coloured title, and unread rows
      // get white with black.
      if (item.hasRead) {
        rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.zanim_notice_grey_background))
        title.setTextColor(ContextCompat.getColor(context, R.color.zanim_notice_tip_color))
      } else {
        rootView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        title.setTextColor(ContextCompat.getColor(context, android.R.color.black))
      }
    }
  }

  /**
   * The findViewById lookups run once, when the holder is created, rather than on every bind.
   */
  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val rootView: LinearLayout = itemView.findViewById(R.id.root_view)
    val title: TextView = itemView.findViewById(R.id.title)
    val content: TextView = itemView.findViewById(R.id.content)
    val time: TextView = itemView.findViewById(R.id.time)
  }
}
