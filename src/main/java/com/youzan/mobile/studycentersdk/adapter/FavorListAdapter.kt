/*
 * Turns a list of Material items into RecyclerView rows for favourites, using each item's type
 * code as the view type. createItemViewHolder picks a holder class from that code, and
 * bindItemViewHolder then fills it. NormalViewHolder rows get a media icon, title, cover, up to
 * two tags and the auditor name. ActivityViewHolder rows get a cover, a title, and a status badge
 * and button styled from activityStatus and the global business type. The data list comes from
 * StudyBaseListAdapter, and getDataItemViewType and getDataItemId read it by the same positions.
 */
package com.youzan.mobile.studycentersdk.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.mobile.studycentersdk.R
import com.youzan.mobile.studycentersdk.adapter.base.StudyBaseListAdapter
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.constant.StudyBizType
import com.youzan.mobile.studycentersdk.entity.FavorType
import com.youzan.mobile.studycentersdk.remote.response.Material
import com.youzan.mobile.studycentersdk.ui.viewholder.ActivityViewHolder
import com.youzan.mobile.studycentersdk.ui.viewholder.DefaultStudyViewHolder
import com.youzan.mobile.studycentersdk.ui.viewholder.NormalViewHolder
import com.youzan.yzimg.YzImgView

internal class FavorListAdapter(private var context: Context) : StudyBaseListAdapter<Material>() {
    /**
     * The four type codes ACTIVITY, NORMAL, AUDIO and VIDEO get a NormalViewHolder, and any other
     * code gets a DefaultStudyViewHolder. bindItemViewHolder only fills NormalViewHolder and
     * ActivityViewHolder. Both branches inflate the same study_sdk_item_normal layout with
     * attachToRoot false, because RecyclerView attaches the row itself.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == FavorType.ACTIVITY.code || viewType == FavorType.NORMAL.code || viewType == FavorType.AUDIO.code
            || viewType == FavorType.VIDEO.code) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.study_sdk_item_normal, parent, false)
            viewHolder = NormalViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.study_sdk_item_normal, parent, false)
            viewHolder = DefaultStudyViewHolder(view)
        }
        return viewHolder
    }

    override fun getDataItemCount(): Int {
        return data.size
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is NormalViewHolder) {
            // The media icon is visible only for AUDIO and VIDEO. Every other type code, including
            // ACTIVITY rows that reach this branch, hides it with INVISIBLE, so the row keeps its
            // layout space. Each branch sets visibility explicitly because a recycled view keeps
            // the last value it was given.
            val item = data[position].type
            if (item == FavorType.NORMAL.code) {
                holder.itemView.findViewById<YzImgView>(R.id.icon_media).visibility = View.INVISIBLE
            } else if (item == FavorType.AUDIO.code || item == FavorType.VIDEO.code) {
                holder.itemView.findViewById<YzImgView>(R.id.icon_media).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<YzImgView>(R.id.icon_media).visibility = View.INVISIBLE
            }
            val bean = data[position]
            if (bean != null) {
                holder.itemView.findViewById<TextView>(R.id.tv_title).text = bean.title
                // The placeholder drawable is set before load(cover), so the row shows it until
                // the cover arrives.
                holder.itemView.findViewById<YzImgView>(R.id.img_study).setPlaceholderResource(R.drawable.study_sdk_image_default).load(
                    bean.cover)
                val tagList = bean.tagList
                var tags = ""
                // At most the first two tags are joined, each as "#" + name + " ". For example,
                // tags A, B and C give "#A #B " with a trailing space. An empty tag list gives an
                // empty string, which also clears text left over from a recycled row.
                val tagsLen = if (tagList.size > 2) 2 else tagList.size
                for (i in 0 until tagsLen) {
                    tags += "#" + tagList[i].name + " "
                }
                holder.itemView.findViewById<TextView>(R.id.tv_tags).text = tags
                holder.itemView.findViewById<TextView>(R.id.service_account_name).text = bean.auditorName
            }
        } else if (holder is ActivityViewHolder) {
            val bean = data[position]
            if (bean != null) {
                holder.itemView.findViewById<YzImgView>(R.id.img_header).setPlaceholderResource(
                    R.drawable.study_sdk_image_default).load(bean.cover)
                holder.itemView.findViewById<TextView>(R.id.tv_title).text = bean.title
                // Only statuses 1 and 2 fill tv_status and btn_enter_activity. A null or other
                // status leaves both views blank, as a new row shows them.
                holder.itemView.findViewById<TextView>(R.id.tv_status).text = ""
                holder.itemView.findViewById<TextView>(R.id.tv_status).background = null
                holder.itemView.findViewById<TextView>(R.id.btn_enter_activity).text = ""
                holder.itemView.findViewById<TextView>(R.id.btn_enter_activity).background = null
                when (bean.activityStatus) {
                    null -> {
                        // without a status nothing more is shown
                    }
                    1 -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_status).text = "报名中"
                        holder.itemView.findViewById<TextView>(R.id.tv_status).setTextColor(
                            ContextCompat.getColor(holder.itemView.context, R.color.study_sdk_red_FF4444))
                        holder.itemView.findViewById<TextView>(R.id.tv_status).background = ContextCompat.getDrawable(
                            holder.itemView.context, R.drawable.study_sdk_shape_activity_valid_bg)
                        holder.itemView.findViewById<TextView>(R.id.btn_enter_activity).text = "立即报名"
                        holder.itemView.findViewById<TextView>(R.id.btn_enter_activity).setTextColor(
                            ContextCompat.getColor(holder.itemView.context, R.color.study_sdk_white))
                        // The enter button background depends on the global business type. WSC
                        // gets one drawable, and RETAIL and CHAIN share another. Any other type
                        // keeps the null background set by the reset above.
                        when (StudyCenterConfig.instance.bizType) {
                            StudyBizType.WSC -> {
                                holder.itemView.findViewById<TextView>(R.id.btn_enter_activity).background = ContextCompat.getDrawable(
                                    holder.itemView.context, R.drawable.study_sdk_btn_enter_activity_wsc)
                            }
                            StudyBizType.RETAIL, StudyBizType.CHAIN -> {
                                holder.itemView.findViewById<TextView>(R.id.btn_enter_activity).background = ContextCompat.getDrawable(
                                    holder.itemView.context, R.drawable.study_sdk_btn_enter_activity_retail)
                            }
                            else -> {
                            }
                        }
                    }
                    // Status 2 uses the invalid-style badge background and a blue, text-only
                    // button, so the button background stays null.
                    2 -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_status).text = "活动"
                        holder.itemView.findViewById<TextView>(R.id.tv_status).setTextColor(
                            ContextCompat.getColor(holder.itemView.context, R.color.study_sdk_orange_FAAB0C))
                        holder.itemView.findViewById<TextView>(R.id.tv_status).background = ContextCompat.getDrawable(
                            holder.itemView.context, R.drawable.study_sdk_shape_activity_invalid_bg)
                        holder.itemView.findViewById<TextView>(R.id.btn_enter_activity).text = "查看活动"
                        holder.itemView.findViewById<TextView>(R.id.btn_enter_activity).setTextColor(
                            ContextCompat.getColor(holder.itemView.context, R.color.study_sdk_blue_1989FA))
                        holder.itemView.findViewById<TextView>(R.id.btn_enter_activity).background = null
                    }

                    else -> {
                        println(bean.activityStatus)
                    }
                }
            }
        }
    }

    /**
     * The item's type code doubles as the RecyclerView view type, and that same value is what
     * createItemViewHolder receives as viewType.
     */
    override fun getDataItemViewType(position: Int): Int {
        return data[position].type

    }

    /**
     * The stable id is the item's id converted with toLong().
     */
    override fun getDataItemId(position: Int): Long {
        return data[position].id.toLong()
    }

}
