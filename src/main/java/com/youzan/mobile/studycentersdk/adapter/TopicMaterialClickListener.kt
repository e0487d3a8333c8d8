/*
 * Handles a tap on one entry inside a topic row: it records an analytics click event, then builds
 * a link from the entry's id, page url and type plus the row position, and opens it in a web view.
 * RecommendListAdapter creates one listener per entry while binding, and the listener keeps the
 * values given then.
 */
package com.youzan.mobile.studycentersdk.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.studycentersdk.remote.response.Material
import com.youzan.mobile.studycentersdk.remote.response.TopicEntity
import com.youzan.mobile.studycentersdk.utils.BannerIdUtils
import com.youzan.mobile.studycentersdk.utils.StudyUtils

internal class TopicMaterialClickListener(
    private val viewItem: View,
    private val material: Material,
    private val adapter: RecommendListAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val column: TopicEntity,
    private val position: Int
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        AnalyticsAPI.instance(viewItem.context).event("cmsfeeds_topic_detail_click")
                .desc("点击专题课程内容")
                .pageType("cmsfeeds").eventType("click").track()
        // The type string is "recommend." followed by the material's type code. If buildBannerId
        // returns null, an empty string is passed to openWebView.
        val linkUrl = BannerIdUtils.buildBannerId(
            material.id.toLong(),
            material.h5Url,
            "recommend." + material.type,
            position,
            "click",
            adapter.extraItemCount
        )

        StudyUtils.openWebView(
            viewItem.context,
            linkUrl ?: ""
        )

    }
}
