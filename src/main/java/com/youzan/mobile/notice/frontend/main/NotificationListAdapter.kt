package com.youzan.mobile.notice.frontend.main

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.recyclerview.extensions.AsyncDifferConfig
import android.support.v7.recyclerview.extensions.AsyncListDiffer
import android.support.v7.util.AdapterListUpdateCallback
import android.support.v7.util.DiffUtil
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.notice.R
import com.youzan.mobile.zanim.frontend.view.BadgeView
import com.makeramen.roundedimageview.RoundedImageView

class NotificationListAdapter(
    val context: Context,
    val itemClick: (NotificationEntity) -> Unit
) : RecyclerView.Adapter<NotificationListAdapter.ViewHolder>() {
    /**
     * Rows are matched by type alone, so at most one entity per type is expected; two entries with
     * the same type are treated as the same row when diffing.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<NotificationEntity>() {
        override fun areItemsTheSame(oldItem: NotificationEntity, newItem: NotificationEntity): Boolean =
                oldItem.notificationType == newItem.notificationType

        override fun areContentsTheSame(oldItem: NotificationEntity, newItem: NotificationEntity): Boolean =
                oldItem == newItem
    }

    /**
     * The differ sends its insert, remove and change notifications back to this adapter through
     * AdapterListUpdateCallback.
     */
    private val differ = AsyncListDiffer<NotificationEntity>(AdapterListUpdateCallback(this), AsyncDifferConfig.Builder<NotificationEntity>(diffCallback).build())

    private val layoutInflater by lazy {
        LayoutInflater.from(context)
    }

    /**
     * Binding and the item count read this list, which updateItems sets together with the differ
     * submission.
     */
    private var items: List<NotificationEntity> = emptyList()

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = items[position]
        holder.entity = entity
        holder.titleView.text = entity.title
        holder.timeView.text = entity.lastNotificationTimeString
        holder.unreadBadge.setBadgeCount(entity.unread)

        // The three branches cover every mix of do-not-disturb and unread count, and each one sets
        // all three indicator views, so a recycled holder never keeps the visibility of the row it
        // showed before.
        when {
            entity.doNotDisturb && entity.unread != 0 -> {
                holder.doNotDisturbIcon.visibility = View.VISIBLE
                holder.notDisturbRedIcon.visibility = View.VISIBLE
                holder.unreadBadge.visibility = View.INVISIBLE
                // Muted rows hide the badge and put the count in front of the content instead. For
                // example, 3 unread gives "[3条] " followed by the content.
                holder.contentView.text = "[" + entity.unread + "条] " + entity.content
            }
            entity.doNotDisturb && entity.unread == 0 -> {
                holder.doNotDisturbIcon.visibility = View.VISIBLE
                holder.notDisturbRedIcon.visibility = View.INVISIBLE
                holder.unreadBadge.visibility = View.INVISIBLE
                holder.contentView.text = entity.content
            }
            !entity.doNotDisturb -> {
                holder.doNotDisturbIcon.visibility = View.INVISIBLE
                holder.notDisturbRedIcon.visibility = View.INVISIBLE
                holder.unreadBadge.visibility = if (entity.unread == 0) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
                holder.contentView.text = entity.content
            }

        }

        // Null and 0 both mean no icon. The image is then left as it is, so a recycled holder
        // keeps the last icon it showed.
        if (entity.notificationType.icon != null && entity.notificationType.icon != 0) {
            holder.headIconView.setImageDrawable(ContextCompat.getDrawable(context, entity.notificationType.icon!!))
        }
    }

    fun updateItems(newList: List<NotificationEntity>) {
        // This keeps a reference to newList, so the caller should not change that list after
        // passing it in.
        items = newList
        differ.submitList(newList)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.zanim_notice_item_notification, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        /**
         * This stays null until the first bind, so a click before then does nothing.
         */
        var entity: NotificationEntity? = null
        var titleView: TextView = itemView.findViewById(R.id.title)
        val contentView: TextView = itemView.findViewById(R.id.content)

        val timeView: TextView = itemView.findViewById(R.id.time)

        val headIconView: RoundedImageView = itemView.findViewById(R.id.head_icon)

        val unreadBadge: BadgeView = itemView.findViewById(R.id.unread)

        val doNotDisturbIcon: AppCompatImageView = itemView.findViewById(R.id.do_not_disturb)

        val notDisturbRedIcon: AppCompatImageView = itemView.findViewById(R.id.not_disturb_red_icon)

        @AutoTrackInstrumented
        override fun onClick(v: View?) {
            AutoTrackHelper.trackViewOnClick(v)
            entity?.run(itemClick)
        }
    }
}
