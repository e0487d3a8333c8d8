/*
 * Binds topic rows for a RecyclerView from the base adapter's data list. Each row shows a cover
 * image, a type badge, a title and a description. Below these it shows a vertical list of material
 * cards, an end view and, when the topic has showMore, a footer. The material list is cleared and
 * rebuilt on every bind. A tap on a card or the footer first tracks an analytics event and then
 * opens a web view. The web view's banner id is built from the item's id and h5Url, a source
 * string chosen by topic type, the row position and extraItemCount.
 */
package com.youzan.mobile.studycentersdk.adapter

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.studycentersdk.R
import com.youzan.mobile.studycentersdk.adapter.base.StudyBaseListAdapter
import com.youzan.mobile.studycentersdk.entity.TopicCardMaterialType
import com.youzan.mobile.studycentersdk.remote.response.TopicEntity
import com.youzan.mobile.studycentersdk.ui.viewholder.TopicViewHolder
import com.youzan.mobile.studycentersdk.utils.BannerIdUtils
import com.youzan.mobile.studycentersdk.utils.StudyUtils
import com.youzan.yzimg.YzImgView

/**
 * 专题列表
 */
class TopicListAdapter(val context: Context) : StudyBaseListAdapter<TopicEntity>() {
    /**
     * The parent is passed only for layout params, with attachToRoot false, because RecyclerView
     * attaches the row itself.
     */
    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.study_sdk_item_topic, parent, false )
        return TopicViewHolder(
            view
        )
    }

    /**
     * Holders that are not TopicViewHolder are left unbound.
     */
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is TopicViewHolder) {
            val topic = data[position]
            holder.itemView.findViewById<YzImgView>(R.id.img_header).setPlaceholderResource(R.drawable.study_sdk_image_default).load(topic.cover)
            // Type 1 and type 2 each get their own badge text and colors. Any other value shows a
            // single space with the type-2 colors. The background comes from a color resource, so
            // it is a solid fill.
            when(topic.type) {
                1 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_type).text = "课程"
                    holder.itemView.findViewById<TextView>(R.id.tv_type).background = ContextCompat.getDrawable(holder.itemView.context, R.color.study_sdk_blue_F0FAF2)
                    holder.itemView.findViewById<TextView>(R.id.tv_type).setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.study_sdk_blue_07C160))
                }
                2 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_type).text = "专题"
                    holder.itemView.findViewById<TextView>(R.id.tv_type).background = ContextCompat.getDrawable(holder.itemView.context, R.color.study_sdk_blue_EAF4FE)
                    holder.itemView.findViewById<TextView>(R.id.tv_type).setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.study_sdk_blue_1989FA))
                }
                else -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_type).text = " "
                    holder.itemView.findViewById<TextView>(R.id.tv_type).background = ContextCompat.getDrawable(holder.itemView.context, R.color.study_sdk_blue_EAF4FE)
                    holder.itemView.findViewById<TextView>(R.id.tv_type).setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.study_sdk_blue_1989FA))
                }
            }

            holder.itemView.findViewById<TextView>(R.id.tv_title).text = topic.title
            holder.itemView.findViewById<TextView>(R.id.tv_desc).text = topic.description

            // Holders are recycled, so the views from a topic bound earlier must be removed first.
            // Otherwise material cards, end views and footers would pile up in the list.
            holder.itemView.findViewById<LinearLayout>(R.id.list).removeAllViews()
            // With an empty list the loop is skipped, but the end view below is still added.
            if (data[position].list.isNotEmpty()) {
                val list = data[position].list
                var id: Int
                for (material in list) {
                    // The list is passed as parent only for layout params. The card is attached
                    // later by addView.
                    val materialView = LayoutInflater.from(holder.itemView.context).inflate(
                        R.layout.study_sdk_item_topic_material, holder.itemView.findViewById(
                            R.id.list
                        ), false)

                    val title = materialView.findViewById<TextView>(R.id.tv_title)
                    val img = materialView.findViewById<YzImgView>(R.id.img)
                    val iconMedia: ImageView = materialView.findViewById<YzImgView>(R.id.icon_media)

                    // Audio and video cards show the media icon. Other cards use INVISIBLE, so the
                    // icon keeps its space and card layouts stay aligned.
                    id = material.type
                    if (id == TopicCardMaterialType.AUDIO.code || id == TopicCardMaterialType.VIDEO.code) {
                        iconMedia.visibility = View.VISIBLE
                    } else {
                        iconMedia.visibility = View.INVISIBLE
                    }
                    title.text = material.title
                    title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    img.setPlaceholderResource(R.drawable.study_sdk_image_default).load(material.cover)

                    // The listener captures topic, material and position as they are at bind time.
                    materialView.setOnClickListener {
                        AnalyticsAPI.with(context)
                            .buildEvent("cmstopiclist_detail_click")
                            .description("点击专题内容")
                            .params(linkedMapOf("topicid" to topic.id))
                            .pageType("cmstopiclist")
                            .eventType("click")
                            .track()
                        // The source string joins topic type and material type. For example, a
                        // type-3 material in a type-1 topic gives "class.3", in a type-2 topic
                        // "topic.3", and in any other topic "err". A null banner id falls back to
                        // an empty string.
                        StudyUtils.openWebView(materialView.context, BannerIdUtils.buildBannerId(material.id.toLong(), material.h5Url, when (topic.type) {
                            1 -> "class.${material.type}"
                            2 -> "topic.${material.type}"
                            else -> "err"
                        }, position, "click", extraItemCount) ?: "")
                    }
                    holder.itemView.findViewById<LinearLayout>(R.id.list).addView(materialView)
                }
            }
            // 空容器
            holder.itemView.findViewById<LinearLayout>(R.id.list).addView(LayoutInflater.from(holder.itemView.context).inflate(
                R.layout.study_sdk_item_topic_end, holder.itemView.findViewById(
                    R.id.list), false))
            // The footer is added last, so it closes the list.
            if (topic.showMore) {
                val footerView = LayoutInflater.from(holder.itemView.context).inflate(
                    R.layout.study_sdk_item_topic_footer, holder.itemView.findViewById(
                        R.id.list), false)
                footerView.setOnClickListener {
                    AnalyticsAPI.with(context)
                        .buildEvent("cmstopiclist_topic_all_click")
                        .description("点击专题的查看全部")
                        .params(linkedMapOf("topicid" to topic.id))
                        .pageType("cmstopiclist")
                        .eventType("click")
                        .track()
                    // The footer opens the whole topic. It uses the topic's own id and h5Url, with
                    // the source "class.class" or "topic.topic" and "err" for other types.
                    StudyUtils.openWebView(footerView.context, BannerIdUtils.buildBannerId(topic.id.toLong(), topic.h5Url, when (topic.type) {
                        1 -> "class.class"
                        2 -> "topic.topic"
                        else -> "err"
                    }, position, "click", extraItemCount) ?: "")
                }

                holder.itemView.findViewById<LinearLayout>(R.id.list).addView(footerView)
            }

        }
    }

    /**
     * The item id is the topic id, so two topics with the same id would share one item id.
     */
    override fun getDataItemId(position: Int): Long {
        return data[position].id.toLong()
    }

}
