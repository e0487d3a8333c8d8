/*
 * Turns a list of RecommendItem records into RecyclerView rows. getItemViewType passes each item's
 * type code through, createItemViewHolder maps that code to one of four holder classes and
 * layouts, and bindItemViewHolder fills the holder by checking its class rather than the code.
 * Normal, audio and video items share one layout; class and topic items share another; activity
 * items get a third. Any other code falls back to the normal layout with a DefaultStudyViewHolder,
 * which binding leaves untouched. Topic rows rebuild their material entries as child views on each
 * bind and give every entry a TopicMaterialClickListener holding this adapter and the row
 * position.
 */
package com.youzan.mobile.studycentersdk.adapter

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.mobile.studycentersdk.R
import com.youzan.mobile.studycentersdk.adapter.base.StudyBaseListAdapter
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.constant.StudyBizType
import com.youzan.mobile.studycentersdk.entity.RecommendType
import com.youzan.mobile.studycentersdk.entity.TopicCardMaterialType
import com.youzan.mobile.studycentersdk.remote.response.RecommendItem
import com.youzan.mobile.studycentersdk.ui.viewholder.ActivityViewHolder
import com.youzan.mobile.studycentersdk.ui.viewholder.DefaultStudyViewHolder
import com.youzan.mobile.studycentersdk.ui.viewholder.NormalViewHolder
import com.youzan.mobile.studycentersdk.ui.viewholder.TopicViewHolder
import com.youzan.yzimg.YzImgView

/**
 * Rows come from the inherited data list, read by adapter position in every override below, so the
 * list order is the row order.
 */
internal class RecommendListAdapter(context: Context) : StudyBaseListAdapter<RecommendItem>() {
    private var context: Context = context

    /**
     * The view type is the item's type code from getItemViewType. For example, an AUDIO code
     * inflates the normal layout into a NormalViewHolder just as NORMAL does, so the two differ
     * only in the media icon set at bind time.
     */
    override fun createItemViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == RecommendType.NORMAL.code || viewType == RecommendType.AUDIO.code || viewType == RecommendType.VIDEO.code) {
            val root = LayoutInflater.from(viewGroup.context).inflate(R.layout.study_sdk_item_normal, viewGroup, false)
            return NormalViewHolder(root)
        } else if (viewType == RecommendType.ACTIVITY.code) {
            val root = LayoutInflater.from(viewGroup.context).inflate(R.layout.study_sdk_item_activity, viewGroup, false)
            return ActivityViewHolder(root)
        } else if (viewType == RecommendType.CLASS.code || viewType == RecommendType.TOPIC.code) {
            val root = LayoutInflater.from(viewGroup.context).inflate(R.layout.study_sdk_item_topic, viewGroup, false)
            return TopicViewHolder(root)
        }
        // Unknown codes still get a row in the normal layout, but DefaultStudyViewHolder has no
        // branch in bindItemViewHolder, so its views keep whatever the layout inflates with.
        val root = LayoutInflater.from(viewGroup.context).inflate(R.layout.study_sdk_item_normal, viewGroup, false)
        return DefaultStudyViewHolder(root)
    }

    /**
     * Branches on the holder's class, so the item at position must carry the data that holder kind
     * reads. A null holder or one matching no branch is left unchanged.
     */
    override fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        when (viewHolder) {
            is NormalViewHolder -> {
                // The media icon shows only for audio and video codes; INVISIBLE rather than GONE
                // keeps its space, so the title and image do not shift between rows.
                val item = data[position].type
                if (item == RecommendType.AUDIO.code || item == RecommendType.VIDEO.code) {
                    viewHolder.itemView.findViewById<ImageView>(R.id.icon_media).visibility = ImageView.VISIBLE
                } else {
                    viewHolder.itemView.findViewById<ImageView>(R.id.icon_media).visibility = ImageView.INVISIBLE
                }

                // Stuck items show the hot label; otherwise GONE takes it out of the layout
                // entirely.
                if (data[position].isStick) {
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_hot).visibility = TextView.VISIBLE
                } else {
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_hot).visibility = TextView.GONE
                }
                val material = data[position].material
                // With no material the title, image, tags and author are cleared so a recycled
                // row shows nothing from a previous item.
                if (material != null) {
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_title).text = material.title
                    // The placeholder drawable is set before the cover url is loaded into the same
                    // image view.
                    viewHolder.itemView.findViewById<YzImgView>(R.id.img_study)
                            .setPlaceholderResource(R.drawable.study_sdk_image_default)
                            .load(material.cover)
                    val tags = material.tagList
                    // show at most two tags
                    val size: Int = if (tags.size > 2) {
                        2
                    } else {
                        tags.size
                    }
                    var tagStr = ""
                    for (i in 0..(size - 1)) {
                        tagStr = tagStr + "#" + tags[i].name + " "
                    }
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_tags).text = tagStr
                    viewHolder.itemView.findViewById<TextView>(R.id.service_account_name).text = material.auditorName
                } else {
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_title).text = ""
                    viewHolder.itemView.findViewById<YzImgView>(R.id.img_study)
                            .setPlaceholderResource(R.drawable.study_sdk_image_default)
                            .load("")
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_tags).text = ""
                    viewHolder.itemView.findViewById<TextView>(R.id.service_account_name).text = ""
                }

            }

            is TopicViewHolder -> {
                // Topic and class rows read the column, not the material. With a null column
                // nothing below runs, and the views keep what they held before.
                val item = data[position].column
                if (item != null) {

                    viewHolder.itemView.findViewById<YzImgView>(R.id.img_header)
                            .setPlaceholderResource(R.drawable.study_sdk_image_default)
                            .load(item.cover)
                    // The column type picks the badge: 1 and 2 each set their own label,
                    // background colour and text colour. Any other value gets a blank label with
                    // the same colours as type 2.
                    when (item.type) {
                        1 -> {
                            viewHolder.itemView.findViewById<TextView>(R.id.tv_type).text = "课程"

                            // A colour resource is loaded as a drawable here, which gives the
                            // badge a flat colour background.
                            viewHolder.itemView.findViewById<TextView>(R.id.tv_type).background = ContextCompat.getDrawable(viewHolder.itemView.context, R.color.study_sdk_blue_F0FAF2)
                            viewHolder.itemView.findViewById<TextView>(R.id.tv_type).setTextColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.study_sdk_blue_07C160))

                        }
                        2 -> {
                            viewHolder.itemView.findViewById<TextView>(R.id.tv_type).text = "专题"
                            viewHolder.itemView.findViewById<TextView>(R.id.tv_type).background = ContextCompat.getDrawable(viewHolder.itemView.context, R.color.study_sdk_blue_EAF4FE)
                            viewHolder.itemView.findViewById<TextView>(R.id.tv_type).setTextColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.study_sdk_blue_1989FA))

                        }
                        else -> {
                            viewHolder.itemView.findViewById<TextView>(R.id.tv_type).text = " "
                            viewHolder.itemView.findViewById<TextView>(R.id.tv_type).background = ContextCompat.getDrawable(viewHolder.itemView.context, R.color.study_sdk_blue_EAF4FE)
                            viewHolder.itemView.findViewById<TextView>(R.id.tv_type).setTextColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.study_sdk_blue_1989FA))

                        }
                    }
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_desc).text = item.description
                    // The entry list is rebuilt from scratch on every bind; clearing it first
                    // stops a recycled row from stacking the new entries after the old ones.
                    viewHolder.itemView.findViewById<LinearLayout>(R.id.list).removeAllViews()
                    if (!item.list.isEmpty()) {
                        for (material in item.list) {
                            // Inflating against the list with attachToRoot false gives the entry
                            // the list's layout params, and the later addView is what attaches it.
                            val view = LayoutInflater.from(viewHolder.itemView.context).inflate(R.layout.study_sdk_item_topic_material, viewHolder.itemView.findViewById<LinearLayout>(R.id.list), false)
                            val title = view.findViewById<TextView>(R.id.tv_title)
                            val img = view.findViewById<YzImgView>(R.id.img)
                            val mediaIv = view.findViewById<YzImgView>(R.id.icon_media)
                            // Same rule as the normal row: audio and video materials show the
                            // media icon, and others keep its space but hide it.
                            if(material.type == TopicCardMaterialType.AUDIO.code || material.type == TopicCardMaterialType.VIDEO.code){
                                mediaIv.visibility = ImageView.VISIBLE
                            }else{
                                mediaIv.visibility = ImageView.INVISIBLE
                            }
                            title.text = material.title
                            title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

                            img.setPlaceholderResource(R.drawable.study_sdk_image_default)
                                    .load(material.cover)
                            // Each entry gets its own listener built at bind time. The position it
                            // carries is this row's position then, shared by every entry of the
                            // row, not the entry's index in the column.
                            view.setOnClickListener(TopicMaterialClickListener(view, material, this, viewHolder, item, position));
                            viewHolder.itemView.findViewById<LinearLayout>(R.id.list).addView(view)
                        }
                    }
                    // The end view is appended after the entries even when the column has none, so
                    // an empty column still shows it, followed by the footer when showMore is set.
                    val end = LayoutInflater.from(viewHolder.itemView.context).inflate(R.layout.study_sdk_item_topic_end, viewHolder.itemView.findViewById<LinearLayout>(R.id.list),false)
                    viewHolder.itemView.findViewById<LinearLayout>(R.id.list).addView(end)
                    if (item.showMore) {
                        val more = LayoutInflater.from(viewHolder.itemView.context).inflate(R.layout.study_sdk_item_topic_footer, viewHolder.itemView.findViewById<LinearLayout>(R.id.list), false)
                        viewHolder.itemView.findViewById<LinearLayout>(R.id.list).addView(more)
                    }
                }

            }
            is ActivityViewHolder -> {
                // Activity rows read the material; a null material skips all binding for the row.
                val item = data[position].material
                if (item != null) {
                    viewHolder.itemView.findViewById<YzImgView>(R.id.img_header)
                            .setPlaceholderResource(R.drawable.study_sdk_image_default)
                            .load(item.cover)
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title

                    // Status 1 and 2 style the badge and button; any other status leaves them
                    // blank, as a new row shows them, so a recycled row keeps no other item's.
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_status).text = ""
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_status).background = null
                    viewHolder.itemView.findViewById<TextView>(R.id.btn_enter_activity).text = ""
                    viewHolder.itemView.findViewById<TextView>(R.id.btn_enter_activity).background = null
                    // Status 1 uses fixed red badge text and white button text. Status 2 uses the
                    // configured theme colour for both. Null and any other value keep the blanked
                    // badge and button set above, and other values are only printed.
                    when (item.activityStatus) {
                        1 -> {
                            viewHolder.itemView.findViewById<TextView>(R.id.tv_status).text = "报名中"
                            viewHolder.itemView.findViewById<TextView>(R.id.tv_status).setTextColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.study_sdk_red_FF4444))
                            viewHolder.itemView.findViewById<TextView>(R.id.tv_status).background = ContextCompat.getDrawable(viewHolder.itemView.context, R.drawable.study_sdk_shape_activity_valid_bg)
                            viewHolder.itemView.findViewById<TextView>(R.id.btn_enter_activity).text = "立即报名"
                            viewHolder.itemView.findViewById<TextView>(R.id.btn_enter_activity).setTextColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.study_sdk_white))
                            // The button background depends on the business type in the shared
                            // StudyCenterConfig; if it matches none of these branches, the
                            // background stays null from the reset above.
                            when (StudyCenterConfig.getInstance().bizType) {
                                StudyBizType.WSC -> {
                                    viewHolder.itemView.findViewById<TextView>(R.id.btn_enter_activity).background = ContextCompat.getDrawable(viewHolder.itemView.context, R.drawable.study_sdk_btn_enter_activity_wsc)
                                }
                                StudyBizType.RETAIL, StudyBizType.CHAIN -> {
                                    viewHolder.itemView.findViewById<TextView>(R.id.btn_enter_activity).background = ContextCompat.getDrawable(viewHolder.itemView.context, R.drawable.study_sdk_btn_enter_activity_retail)
                                }
                            }

                        }
                        2 -> {
                            viewHolder.itemView.findViewById<TextView>(R.id.tv_status).text = "活动"
                            // Unlike status 1, the text colour here comes from the configured
                            // theme colour at each bind, not a colour resource.
                            viewHolder.itemView.findViewById<TextView>(R.id.tv_status).setTextColor(StudyCenterConfig.getInstance().themeColor)
                            viewHolder.itemView.findViewById<TextView>(R.id.tv_status).background = ContextCompat.getDrawable(viewHolder.itemView.context, R.drawable.study_sdk_shape_activity_valid_bg)
                            viewHolder.itemView.findViewById<TextView>(R.id.btn_enter_activity).text = "查看活动"
                            viewHolder.itemView.findViewById<TextView>(R.id.btn_enter_activity).setTextColor(StudyCenterConfig.getInstance().themeColor)
                            when (StudyCenterConfig.getInstance().bizType) {
                                StudyBizType.WSC -> {
                                    viewHolder.itemView.findViewById<TextView>(R.id.btn_enter_activity).background = ContextCompat.getDrawable(viewHolder.itemView.context, R.drawable.study_sdk_btn_activity_invalid_wsc)
                                }
                                StudyBizType.RETAIL, StudyBizType.CHAIN -> {
                                    viewHolder.itemView.findViewById<TextView>(R.id.btn_enter_activity).background = ContextCompat.getDrawable(viewHolder.itemView.context, R.drawable.study_sdk_btn_activity_invalid_retail)
                                }
                            }
                        }
                        null -> {
                        }
                        else -> println(item.activityStatus)
                    }


                }
            }
        }
    }


    /**
     * One row per data item; nothing beyond the list is counted here.
     */
    override fun getItemCount(): Int = data.size

    /**
     * The item's type code doubles as the view type that createItemViewHolder branches on.
     */
    override fun getItemViewType(position: Int): Int = data[position].type

    /**
     * The position is the id, so an item's id changes whenever items before it are inserted or
     * removed.
     */
    override fun getDataItemId(position: Int): Long = position.toLong()

}
