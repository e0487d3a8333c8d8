/*
 * Renders the growth-plan section header in a Tangram layout. Each bind wires only the "more"
 * label. A click records a "click_growth_more" analytics event. If the fixed URL counts as a Weex
 * page, the click then routes to the Weex container with that URL and the package name as
 * URI_TYPE. The cell's own data is never read.
 */
package com.dornevik.kdt.overview.tangram

import android.content.Context
import android.support.annotation.Keep
import android.widget.LinearLayout
import android.widget.TextView

import com.dornevik.kdt.medium.module.weex.WSCWeexManager
import com.dornevik.kdt.overview.R
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.zanrouter.ZanURLRouter

@Keep
class CDeliveryShopDevelopTitleView(context: Context?) : LinearLayout(context), ITangramViewLifeCycle {
    /**
     * This is the fixed target of the "more" click, and nothing in this class assigns it again.
     */
    private var url : String = "https://weex.storefront.example/mobile/ebiz-weex/growth-plan.html"

    init {
        orientation = VERTICAL
        inflate(context, R.layout.c_delivery_wsc_shop_develop_plan_title_view, this)
    }

    private val planTopTitle = findViewById<TextView>(R.id.plan_top_title)
    private val planTopTitleMore = findViewById<TextView>(R.id.plan_top_title_more)

    override fun postBindView(baseCell: BaseCell<*>?) {
        baseCell?.run {
            planTopTitleMore.setOnClickListener {
                AnalyticsAPI.instance.with(context).eventId("click_growth_more").eventType("click").description("点击更多").track()
                // The event is tracked before this check, so a non-Weex URL leaves the click
                // recording analytics only.
                if (WSCWeexManager.isWeexUrl(url)) {
                    ZanURLRouter.from(context)
                            .route("wsc://weex")
                            .putExtra("EXTRA_H5_URL", url)
                            .putExtra("URI_TYPE", "com.dornevik.kdt").navigate()
                }
            }
        }
    }

    override fun cellInited(baseCell: BaseCell<*>?) {
    }

    override fun postUnBindView(baseCell: BaseCell<*>?) {
    }
}
