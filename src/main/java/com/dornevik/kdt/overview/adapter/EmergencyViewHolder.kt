/*
 * Shows an emergency notice from an EmergencyResponse held in the entity params. The card is
 * hidden when params or the inner response is null; otherwise its visibility follows
 * response.isShow and the title is set. A tap sends the notice URL to ActionClickSupport.doAction
 * under the "emergency" type. Before that, http URLs get a banner_id query parameter.
 */
package com.dornevik.kdt.overview.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.dornevik.kdt.medium.utils.UrlUtils
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.callback.ActionClickSupport
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.response.EmergencyResponse
import com.dornevik.kdt.overview.ui.views.OverViewBaseViewHolder
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.studycentersdk.utils.BannerIdUtils

class EmergencyViewHolder(itemView: View) : OverViewBaseViewHolder(itemView) {
    private val noticeText: TextView = itemView.findViewById(R.id.notice_text)

    fun setData(entity: WorkBenchEntity?) {
        val bean = entity?.params ?: null
        if(bean == null){
            setItemVisible(false)
            return
        }

        // Non-null params must be an EmergencyResponse; any other type makes this cast throw.
        val emergencyResponse = bean as EmergencyResponse
        val response = emergencyResponse.response

        if(response == null){
            setItemVisible(false)
            return
        }
        // Title and click listener are set even when isShow is false.
        setItemVisible(response.isShow)

        noticeText.text = response.title
        noticeText.setOnClickListener(object : View.OnClickListener{
            @AutoTrackInstrumented
            override fun onClick(v: View) {
                AutoTrackHelper.trackViewOnClick(v)
                // The URL is read at click time, and each click builds a fresh random banner id.
                var url = emergencyResponse.response.url
                // only http links get a banner_id query parameter
                if (!TextUtils.isEmpty(url)) {
                    // The prefix check also matches https URLs.
                    if (url.startsWith("http")) {
                        url = UrlUtils.appendQueryParam(url, "banner_id", "homepage.banner~click~1~" + BannerIdUtils.generateRandomId())
                    }
                }
                ActionClickSupport.doAction(itemView.context, "emergency", url)
            }

        })

    }

}
