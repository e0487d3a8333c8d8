/*
 * Shows CustomItem rows in a RecyclerView through a MultiType ItemViewBinder. onCreateViewHolder
 * inflates the row layout, and the ViewHolder caches its views and listens for clicks and long
 * clicks on the whole row. onBindViewHolder fills those views and stores the item on the holder.
 * Clicks then read the stored item, so a recycled holder sends its click to the item it last
 * showed.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.safeLoadImage
import com.youzan.mobile.zanim.frontend.view.BadgeView
import com.youzan.mobile.zanim.frontend.view.ViewUtils
import com.makeramen.roundedimageview.RoundedImageView

import me.drakeet.multitype.ItemViewBinder

class CustomItemViewBinder: ItemViewBinder<CustomItem, CustomItemViewBinder.ViewHolder>() {
    private val picasso = Factory.getInstance().getPicasso()
    /**
     * The target icon size is 44dp, converted to pixels once for each binder instance and passed
     * to every network image load.
     */
    private var iconWidth = ViewUtils.dpToPx(Factory.getInstance().context, 44f)
    private var iconHeight = ViewUtils.dpToPx(Factory.getInstance().context, 44f)

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnLongClickListener {
        val headIcon: RoundedImageView = itemView.findViewById(R.id.head_icon)
        val titleView: TextView = itemView.findViewById(R.id.title)
        val contentView: TextView = itemView.findViewById(R.id.content)
        val timeView: TextView = itemView.findViewById(R.id.time)
        val unreadBadge: BadgeView = itemView.findViewById(R.id.unread_num)
        // Replaced on every bind. While null, before the first bind, both click handlers do
        // nothing.
        var item: CustomItem? = null

        init {
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)
        }

        @AutoTrackInstrumented
        override fun onClick(v: View?) {
            AutoTrackHelper.trackViewOnClick(v)
            // The action gets the row view's context, not the clicked view passed in.
            item?.itemClick?.invoke(itemView.context)
        }

        override fun onLongClick(v: View?): Boolean {
            item?.itemLongClick?.invoke(itemView.context)
            // Returning true consumes the long press, so a normal click does not follow it.
            return true
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CustomItem) {
        val context = holder.headIcon.context
        holder.item = item
        val icon = item.icon
        // Network icons load through Picasso at the 44dp size. Local icons are set from their
        // resource id with no loading step.
        when (icon) {
            is NetImage -> picasso.safeLoadImage(iconHeight, iconWidth, icon.url, holder.headIcon)
            is LocalImage -> holder.headIcon.setImageResource(icon.resId)
        }
        // The primary color is set as the icon background behind whatever image loads.
        holder.headIcon.setBackgroundColor(ContextCompat.getColor(context, R.color.zanim_primaryColor))
        // Null text becomes an empty string, so a recycled row never keeps the previous item's
        // text.
        holder.contentView.text = item.content ?: ""
        holder.titleView.text = item.title ?: ""
        holder.unreadBadge.setBadgeCount(item.unread)
        holder.timeView.text = item.lastMessageTime ?: ""
        // A count of 0 hides the badge with INVISIBLE, not GONE, so the badge's space in the row
        // layout stays reserved.
        holder.unreadBadge.visibility = if (item.unread == 0) View.INVISIBLE else View.VISIBLE
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.zanim_item_custom_message,
                    parent, false))

}
