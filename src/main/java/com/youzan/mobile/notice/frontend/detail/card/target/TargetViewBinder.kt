/*
 * Binds a TargetCardEntity into a performance-target list row. It fills the title, time and sales
 * and member texts, then shows the boss or staff section by subType and colours the row by read
 * state. ViewHolder looks up each child view once when the row is created, and onBindViewHolder
 * reuses those references on every bind.
 */
package com.youzan.mobile.notice.frontend.detail.card.target

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.notice.R
import com.youzan.mobile.notice.frontend.detail.base.IMBaseNotificationViewBinder
import com.youzan.mobile.notice.frontend.detail.card.TargetCardEntity
import com.youzan.mobile.notice.frontend.main.NotificationType

class TargetViewBinder : IMBaseNotificationViewBinder<TargetCardEntity, TargetViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the layout params resolve against it.
        return ViewHolder(inflater.inflate(R.layout.zanim_notice_item_performance_target_notification, parent, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: TargetCardEntity) {
        super.onBindViewHolder(holder, item)
        // The context of any child view is enough to resolve the colour resources used below.
        val context = holder.timeView.context
        holder.titleView.text = item.title
        holder.timeView.text = item.messageTimeString

        // The sales values arrive already formatted by the fragment's formatCount, so they are
        // shown unchanged after the fixed labels.
        holder.storeSaleView.text = "门店：销售额 ${item.storeSales}"
        holder.wholeSaleView.text = "全店：销售额 ${item.totalSales}"
        holder.storeMembersView.text = "新会员 ${item.storeMembers}"
        holder.onlineMembersView.text = "网店：新会员 ${item.onlineMembers}"
        holder.totalMembersView.text = "新会员 ${item.totalMembers}"
        holder.bossContentView.text = item.bossContent ?: ""
        // Only the boss and staff subtypes change visibility; any other subType keeps whatever
        // visibility the recycled row had from its last bind.
        if (item.subType == NotificationType.performanceTargetBoss.type) {
            holder.bossContentView.visibility = View.VISIBLE
            holder.staffContainer.visibility = View.GONE
        } else if (item.subType == NotificationType.performanceTargetStaff.type) {
            holder.bossContentView.visibility = View.GONE
            holder.staffContainer.visibility = View.VISIBLE
        }
        // Both branches set the background and the title colour, so a recycled row never keeps the
        // read or unread look of its previous item.
        if (item.hasRead) {
            holder.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.zanim_notice_grey_background))
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.zanim_notice_tip_color))
        } else {
            holder.rootView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
            holder.titleView.setTextColor(ContextCompat.getColor(context, android.R.color.black))
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: LinearLayout = itemView.findViewById(R.id.root_view)
        val titleView: TextView = itemView.findViewById(R.id.title)
        val timeView: TextView = itemView.findViewById(R.id.time)
        val wholeSaleView: TextView = itemView.findViewById(R.id.sale_whole)
        val storeSaleView: TextView = itemView.findViewById(R.id.sale_store)
        val totalMembersView: TextView = itemView.findViewById(R.id.members_total)
        val storeMembersView: TextView = itemView.findViewById(R.id.members_store)
        val onlineMembersView: TextView = itemView.findViewById(R.id.members_online)
        val staffContainer: LinearLayout = itemView.findViewById(R.id.staff_container)
        val bossContentView: TextView = itemView.findViewById(R.id.boss_content)
    }
}
