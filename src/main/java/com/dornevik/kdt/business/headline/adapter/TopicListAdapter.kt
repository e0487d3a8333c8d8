/*
 * Shows a list of TopicEnity items in a RecyclerView, one item_headline_topic row per topic with
 * its title, image, summary and pv count. createItemViewHolder inflates the row into a
 * TopicViewHolder, which looks up its child views once. bindItemViewHolder then fills that holder
 * from data at the position and sets whether its separator line shows. Each item id is the topic's
 * topicId.
 */
package com.dornevik.kdt.business.headline.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dornevik.kdt.R
import com.dornevik.kdt.business.headline.remote.response.TopicEnity
import com.youzan.titan.TitanAdapter
import com.youzan.yzimg.YzImgView

class TopicListAdapter : TitanAdapter<TopicEnity>() {

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // parent must be non-null here, because `!!` throws otherwise.
        val inflater = LayoutInflater.from(parent!!.context)
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        val itemView = inflater.inflate(R.layout.item_headline_topic, parent, false)

        return TopicViewHolder(itemView)
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is TopicViewHolder) {
            holder.bind(data[position])

            // the last item has no separator below it
            if (position == data.size - 1) {
                holder.setSeparatorVisible(false)
            } else {
                // The line is set back to visible because holders are recycled: a holder once
                // bound as the last row would otherwise keep its line hidden.
                holder.setSeparatorVisible(true)
            }
        }
    }

    override fun getItemIdForPosition(position: Int): Long {
        val topic = data[position]

        return topic.topicId
    }

    class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val image: YzImgView = itemView.findViewById(R.id.img_headline_topic)
        private val separateLine: View = itemView.findViewById(R.id.separate_line)
        private val title: TextView = itemView.findViewById(R.id.tv_headline_topic_title)
        private val summary: TextView = itemView.findViewById(R.id.tv_topic_summary)
        private val pv: TextView = itemView.findViewById(R.id.pv)

        fun bind(enity: TopicEnity?) {
            // On null, the views are left untouched and keep whatever a previous bind put there.
            if (enity == null) {
                return
            }

            title.text = enity.topicTitle
            image.setPlaceholderResource(R.drawable.image_default).load(enity.topicImg)
            summary.text = enity.summary
            pv.text = enity.pv.toString()
        }

        fun setSeparatorVisible(visible: Boolean) {
            if (visible) {
                separateLine.visibility = View.VISIBLE
            } else {
                separateLine.visibility = View.GONE
            }
        }

    }


}
