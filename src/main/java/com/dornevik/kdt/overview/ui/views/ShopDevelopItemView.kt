/*
 * Builds one card row for a shop development task: an icon, a title, a description and an action
 * button. A click on the outer layout records an analytics event and then routes to a Weex page, a
 * shop evaluate page or a raw URI, depending on the task's URL type and host.
 */
package com.dornevik.kdt.overview.ui.views

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.dornevik.kdt.medium.module.weex.WSCWeexManager
import com.dornevik.kdt.medium.utils.UrlUtils
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.model.ShopDevelopPlanEnity
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.zanrouter.ZanRouterUri
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.yzimg.YzImgView

class ShopDevelopItemView(context: Context?) : LinearLayout(context) {
    private val icon: YzImgView
    private val title: TextView
    private val content: TextView
    private val button: TextView
    private val outLayout: LinearLayout
    private val separateLine: View

    /**
     * Child views are looked up right after inflation, so the view IDs must exist in the inflated
     * layout or the casts fail at construction time.
     */
    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.c_delivery_wsc_shop_develop_plan_view, this)
        icon = findViewById<View>(R.id.plan_icon) as YzImgView
        title = findViewById<View>(R.id.plan_title) as TextView
        content = findViewById<View>(R.id.plan_content) as TextView
        button = findViewById<View>(R.id.plan_button) as TextView
        outLayout = findViewById<View>(R.id.plan_out_layout) as LinearLayout
        separateLine = findViewById(R.id.separate_line)

    }

    /**
     * A null plan leaves the row showing whatever it displayed before and keeps any earlier click
     * listener. Each non-null call replaces the listener, so only the latest plan is captured.
     */
    fun setData(plan: ShopDevelopPlanEnity?, isShowLine: Boolean) {
        plan?.let {
            title.text = plan.name
            content.text = plan.description
            // A nonzero local resource ID takes precedence. Only when it is 0 is the thumbnail URL
            // loaded, with a default placeholder shown while loading.
            if (plan.iconResId != 0) {
                icon.setImageRes(plan.iconResId)
            } else {
                icon.setLoadingResource(R.drawable.image_default).load(UrlUtils.toThumbnailUrl(plan.iconUrl))
            }
            // The button label depends only on whether taskType is 0; every other value gets the
            // second label.
            button.text = if (plan.taskType == 0) "去完成" else "去提升"
            // The flag works inversely to its name: true hides the separator and false shows it.
            if (isShowLine)
                separateLine.visibility = View.GONE
            else
                separateLine.visibility = View.VISIBLE

            outLayout.setOnClickListener { view ->
                AutoTrackHelper.trackViewOnClick(view)
                AnalyticsAPI
                        .with(context)
                        .event("click_task")
                        .type("click")
                        .desc("去完成任务")
                        .params(hashMapOf("task_id" to plan.bizid.toString(), "status" to plan.status.toString()))
                        .track()
                // 0: web page, 1: native route
                if (plan.urlType == 0) {
                    // Both branches handle web tasks. Hosts accepted by isKdtUrl open in the Weex
                    // container, and all other URLs go to the shop evaluate route with the task's
                    // identity passed as query parameters.
                    if (WSCWeexManager.isKdtUrl(plan.url)) {
                        val periodTask = plan.periodTask
                        val params = hashMapOf<String, Any>()
                        // periodTask is parsed and nested as an object inside the params map. It
                        // is then serialised again, so the Weex page receives it as structured
                        // JSON under the periodTask key rather than as a quoted string.
                        val toJSON = JSON.parseObject(periodTask)
                        params["periodTask"] = toJSON
                        ZanURLRouter.from(context)
                                .uri("wsc://weex")
                                .with("EXTRA_H5_URL", plan.url)
                                .with("URI_TYPE", "com.dornevik.kdt")
                                .with(
                                    "EXTRA_DATA", JSON.toJSONString(params))
                                .launch()
                    } else {
                    val zanRouterUri = ZanRouterUri
                            .withScheme("wsc")
                            .authority("shop")
                            .path("evaluate")
                            .appendQueryParam("h5Url", plan.url)
                            .appendQueryParam("bizid", plan.bizid)
                            .appendQueryParam("status", plan.status)
                            .appendQueryParam("title", plan.name)
                            .appendQueryParam("checkMethod", plan.checkMethod)

                    // REORDER_TO_FRONT brings an existing instance of the target activity forward
                    // instead of stacking a new copy.
                    ZanURLRouter.from(context)
                            .action(Intent.ACTION_VIEW)
                            .flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .routerUri(zanRouterUri)
                            .launch()
                    }

                } else if (plan.urlType == 1) {
                    // For native routes the task URL is handed to the router unchanged. When
                    // urlType is neither 0 nor 1, the click only records analytics and navigates
                    // nowhere.
                    ZanURLRouter.from(context)
                            .action(Intent.ACTION_VIEW)
                            .uri(plan.url)
                            .launch()
                }
            }
        }
    }
}
