/*
 * Binds a workbench entry whose params hold an AssistantOverviewDataBean into a card with a header
 * link and one AssistantItemView row per detection result. setData hides the card when params are
 * null, the bean is not visible, or its result list is null or empty. Otherwise it highlights the
 * pending count in the header and rebuilds every row from scratch. Header and row clicks each send
 * an analytics event first. Then the header opens the assistant check page, and each row passes
 * its own action type and URL to AssistantCheckActionUtils.
 */
package com.dornevik.kdt.overview.adapter

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dornevik.kdt.medium.utils.AssistantCheckActionUtils
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.response.AssistantOverviewDataBean
import com.dornevik.kdt.overview.ui.views.AssistantItemView
import com.dornevik.kdt.overview.ui.views.OverViewBaseViewHolder
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanrouter.ZanURLRouter

class AssistantViewHolder(itemView: View) : OverViewBaseViewHolder(itemView) {

    private var assistantTopTitle = itemView.findViewById<TextView>(R.id.assistant_top_title)
    private var assistantTopTitleMore = itemView.findViewById<TextView>(R.id.assistant_top_title_more)
    // 成长计划页面h5
    private var growthPlanUrl = "https://weex.example/mobile/ebiz-weex/growth-plan.html"

    private var itemsContainer: LinearLayout = itemView.findViewById<LinearLayout>(R.id.items)

    fun setData(entity: WorkBenchEntity?) {
        // setData runs on every bind of a reused holder, so the header listener is attached only
        // on the first bind. It uses nothing but the context, so keeping the first one is enough.
        if (!assistantTopTitleMore.hasOnClickListeners()) {
            assistantTopTitleMore.setOnClickListener(object : View.OnClickListener {
                @AutoTrackInstrumented
                override fun onClick(v: View) {
                    AutoTrackHelper.trackViewOnClick(v)
                    //点击事件埋点
                    AnalyticsAPI.with(itemView.context).eventId("check_detail")
                            .eventName("智能助手-更多").pageType("workbench").eventType("click")
                            .track()
                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running instance of the
                    // target activity forward instead of starting a second one.
                    ZanURLRouter.from(itemView.context).withAction("android.intent.action.VIEW")
                            .withFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .withUrl("wsc://shop/check/assistant").navigate()

                }
            })
        }

        val detectionResult = entity?.params ?: null

        if(detectionResult == null){
            setItemVisible(false)
            return
        }

        // Any non-null params of another type make this cast throw ClassCastException.
        val assistant = detectionResult as AssistantOverviewDataBean

        val list = assistant.detectionResultList

        if (assistant.visible && list != null){
            if(!list.isEmpty()) {
                setItemVisible(true)

                val s = "查看${assistant.pendingCount}项待处理任务"
                val spannableString = SpannableString(s)
                // The span starts after the two leading characters and ends at "项", so only the
                // number is colored. For pendingCount 5 the string is "查看5项待处理任务" and the span is
                // [2,3). For 12 it is [2,4).
                spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(itemsContainer.context, R.color.red_ef3837)), 2, s.indexOf("项"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                assistantTopTitleMore.text = spannableString

                // Clears rows left from an earlier bind, so a recycled holder never shows stale or
                // duplicated rows.
                itemsContainer.removeAllViews()

                for (i in list.indices) {
                    val item = AssistantItemView(itemsContainer.context)
                    item.setData(list[i])
                    // Only the last row hides its separator line.
                    if (i == list.size -1){
                        item.setSeparateLineVisible(false)
                    }
                    item.setOnClickListener(object : View.OnClickListener{
                        @AutoTrackInstrumented
                        override fun onClick(v: View) {
                            AutoTrackHelper.trackViewOnClick(v)
                            //点击事件埋点
                            AnalyticsAPI.with(item.context).eventId("check_index_hit")
                                    .eventName("智能助手-检测项").pageType("workbench").eventType("click")
                                    .track()

                            // Index i is captured per row, and the list is read again from the
                            // bean at click time.
                            val actionType = assistant.detectionResultList!![i].actionType
                            AssistantCheckActionUtils.handleAssistantAction("workbench", item.context,  actionType, assistant.detectionResultList!![i].actionUrl)

                        }
                    })
                    itemsContainer.addView(item)

                }
            }
            else{
                setItemVisible(false)
            }
        }
        else{
            setItemVisible(false)
        }
    }

}
