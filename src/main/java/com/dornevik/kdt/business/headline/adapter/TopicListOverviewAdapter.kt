package com.dornevik.kdt.business.headline.adapter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dornevik.kdt.R
import com.dornevik.kdt.business.headline.remote.response.TopicEnity
import com.dornevik.kdt.business.headline.utils.UrlUtils
import com.dornevik.kdt.overview.util.AnalyticsUtils
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.titan.TitanAdapter
import com.youzan.yzimg.YzImgView

class TopicListOverviewAdapter : TitanAdapter<TopicEnity>() {
    /**
     * This field stays null until setBannerIdSalt is called, and it is read at click time as the
     * last part of bannerId.
     */
    private var bannerIdSalt: String? = null

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent!!.context)
        val itemView = inflater.inflate(R.layout.item_headline_topic_overview, parent, false)

        return TopicViewHolder(itemView)
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is TopicViewHolder) {
            holder.bind(data[position])

            // opens the topic detail page with the topic data and analytics banner id in the url
            holder.itemView.setOnClickListener {
                // The topic is read from data when the click happens, not when the holder is
                // bound.
                val topic = data[position]
                // The url gains topicId first, and each later appendOrUpdateParam call takes the
                // previous result, adding title, image url, summary and bannerId in turn.
                val url = UrlUtils.appendOrUpdateParam("wsc://headline/topicdetail",
                    "topicId", topic.topicId.toString())
                var newUrl = UrlUtils.appendOrUpdateParam(url, "topicTitle", data[position].topicTitle)
                newUrl = UrlUtils.appendOrUpdateParam(newUrl, "topicImgUrl", data[position].topicImg)
                newUrl = UrlUtils.appendOrUpdateParam(newUrl, "topicSummary", data[position].summary)
                // position is 0-based, so the third row (position 2) gives section.rec~subject~3~
                // followed by the salt.
                newUrl = UrlUtils.appendOrUpdateParam(newUrl, "bannerId", "section.rec~subject~${position + 1}~$bannerIdSalt")
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running instance of the target
                // activity forward rather than starting a new one.
                ZanURLRouter.from(it.context).setAction(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).setUri(newUrl).navigate()
            }
        }
    }

    fun setBannerIdSalt(bannerIdSalt: String?) {
        // Null or empty input is replaced by AnalyticsUtils.randomString(8); any other value is
        // kept as given.
        this.bannerIdSalt = if (TextUtils.isEmpty(bannerIdSalt)) AnalyticsUtils.randomString(8) else bannerIdSalt
    }

    override fun getItemIdForPosition(position: Int): Long {
        val topic = data[position]

        return topic.topicId
    }

    class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val image: YzImgView = itemView.findViewById(R.id.iv_img)
        private val title: TextView = itemView.findViewById(R.id.tv_title)
        private val summary: TextView = itemView.findViewById(R.id.tv_summary)

        fun bind(enity: TopicEnity?) {
            // On null, the views keep whatever a previous bind put there, but the click listener
            // is still attached.
            if (enity == null) {
                return
            }

            title.text = enity.topicTitle
            image.setPlaceholderResource(R.drawable.image_default).load(enity.topicImg)
            summary.text = enity.summary
        }

    }


}
