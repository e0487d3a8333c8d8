/*
 * Renders one growth-plan task card in a Tangram layout. On bind it copies the name, description
 * and icon from the cell and labels the button by task type. It also attaches a click handler to
 * the outer layout. A click logs a "click_task" event with the task id and status. It then opens
 * the task URL in the Weex container or through the shop evaluation page, depending on whether the
 * URL is a Weex one.
 */
package com.dornevik.kdt.overview.tangram

import android.content.Context
import android.content.Intent
import android.support.annotation.Keep
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView

import com.dornevik.kdt.core.utils.JsonUtils
import com.dornevik.kdt.medium.module.weex.WSCWeexManager
import com.dornevik.kdt.medium.utils.UrlUtils
import com.dornevik.kdt.overview.R
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.zanrouter.ZanRouterUri
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.yzimg.YzImgView

@Keep
class CDeliveryShopDevelopView(context: Context?) : LinearLayout(context), ITangramViewLifeCycle {

    /**
     * Inflation has to happen here, before the findViewById properties below, because initializers
     * run in declaration order.
     */
    init {
        orientation = VERTICAL
        inflate(context, R.layout.c_delivery_wsc_shop_develop_plan_view, this)
    }

    private val planIcon = findViewById<YzImgView>(R.id.plan_icon)
    private val planTitle = findViewById<TextView>(R.id.plan_title)
    private val planContent = findViewById<TextView>(R.id.plan_content)
    private val planButton = findViewById<TextView>(R.id.plan_button)
    private val planOutLayout = findViewById<LinearLayout>(R.id.plan_out_layout)

    override fun postBindView(baseCell: BaseCell<*>?) {
        baseCell?.run {
            planTitle.text = getStringValue("name", "")
            planContent.text = getStringValue("description", "")
            // A missing "iconUrl" becomes "" and still goes through normalizeUrl to load. The
            // placeholder shows until an image arrives.
            planIcon.placeholder(R.drawable.image_default)
                    .load(UrlUtils.normalizeUrl(getStringValue("iconUrl")))

            // This defaults to "0", so a cell without taskType shows "去完成". Any other value, such
            // as "1", shows "去提升".
            val taskType = getStringValue("taskType", "0")
            planButton.text = if (taskType == "0") {
                "去完成"
            } else {
                "去提升"
            }
            // The handler reads the cell's values when tapped, not when bound.
            planOutLayout.setOnClickListener {

                // A missing bizid or status is sent as an empty string.
                val params = HashMap<String, String>()
                params.put("task_id", getStringValue("bizid"))
                params.put("status", getStringValue("status"))
                AnalyticsAPI.instance.with(context)
                        .eventId("click_task").eventType("click")
                        .description("去完成任务")
                        .params(params)
                        .track()
                if (WSCWeexManager.isWeexUrl(getStringValue("url"))) {
                    // periodTask holds JSON text. When it is empty, no parsing happens and an
                    // empty map is passed as the extra.
                    val periodTask = getStringValue("periodTask")
                    var periodTaskMap = HashMap<String, String>()
                    if (!TextUtils.isEmpty(periodTask)) {
                        periodTaskMap = JsonUtils.toMap(periodTask) as HashMap<String, String>
                    }
                    ZanURLRouter.from(context)
                            .route("wsc://weex")
                            .putExtra("EXTRA_H5_URL", getStringValue("url"))
                            .putExtra("URI_TYPE", "com.dornevik.kdt")
                            .putExtra("periodTask", periodTaskMap)
                            .navigate()
                } else {
                    val uri = ZanRouterUri.withScheme("wsc").authority("shop").path("evaluate")
                            .appendQueryParam("h5Url", getStringValue("url"))
                            .appendQueryParam("bizid", getStringValue("bizid"))
                            .appendQueryParam("status", getStringValue("status"))
                            .appendQueryParam("title", getStringValue("name"))
                            .appendQueryParam("checkMethod", getStringValue("checkMethod"))

                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running instance of the
                    // target activity forward instead of stacking a new one.
                    ZanURLRouter.from(context)
                            .action("android.intent.action.VIEW")
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .routerUri(uri)
                            .navigate()
                }
            }

        }
    }

    override fun cellInited(baseCell: BaseCell<*>?) {
    }

    override fun postUnBindView(baseCell: BaseCell<*>?) {
    }
}
