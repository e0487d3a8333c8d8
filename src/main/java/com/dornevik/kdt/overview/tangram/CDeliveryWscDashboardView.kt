/*
 * Renders a four-metric dashboard card in a Tangram layout, with a renewal banner above it. The
 * init block inflates the layout and looks up every view. postBindView then fills the four text
 * views from the cell's string values and wires each metric block to an action key that
 * CDeliveryActionSupport handles. It also parses the cell's "obj" string into a renewal response,
 * which sets the banner's text and visibility. Tapping the banner runs payProtection, which builds
 * the order page URL with buildUrl and opens it in either a Weex page or a web view.
 */
package com.dornevik.kdt.overview.tangram

import android.app.AlarmManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.annotation.Keep
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dornevik.kdt.core.remote.action.ServerActionParameter
import com.dornevik.kdt.core.utils.ListUtils
import com.dornevik.kdt.medium.module.weex.WSCWeexManager
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.utils.UrlUtils
import com.dornevik.kdt.medium.widget.ZanDialog
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.remote.response.RenewalDetailResponse
import com.dornevik.kdt.overview.tangram.support.CDeliveryActionSupport
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.zanrouter.ZanURLRouter
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

@Keep
class CDeliveryWscDashboardView(context: Context?) : LinearLayout(context), ITangramViewLifeCycle {

    private val paymentTv: TextView
    private val uvTv: TextView
    private val payCountTv: TextView
    private val payOrdersTv: TextView

    private val paymentLayout: LinearLayout
    private val uvLayout: LinearLayout
    private val payCountLayout: LinearLayout
    private val payOrdersLayout: LinearLayout

    private val titleTv: TextView
    private val titleTvOutLayout: LinearLayout

    /**
     * Lifecycle state codes are compared against response.shopLifecycleState in postBindView. Any
     * other code leaves the banner text as it was from an earlier bind.
     */
    val STATE_TRY = 1
    val STATE_VALID = 2
    val STATE_PROTECT = 3
    val STATE_CLOSE = 4
    val STATE_SHUTDOWN = 5

    /**
     * Edition codes are compared against response.version when a valid service is within 30 days
     * of expiry. An edition that matches none of them leaves the banner text unchanged.
     */
    var VERSION_INVALID = 0
        private set
    val VERSION_BASIC = 10
    val VERSION_PROFESSIONAL = 20
    val VERSION_ADVANCE = 25
    val VERSION_VIP = 30
    val VERSION_FLAG_SHIP = 31
    val VRESION_BIG_CUSTOMER = 40

    /**
     * Starts from detailUrl and appends the shop id and/or an access token only for the keys
     * listed in requiredKeys. With an empty key list the URL is returned untouched. Either
     * "access_token" or "token" triggers the same token append.
     */
    private fun buildUrl(param: ServerActionParameter): String {
        var url = param.detailUrl
        if (ListUtils.isNotEmpty(param.requiredKeys)) {
            if (param.requiredKeys.contains("kdt_id")) {
                url = UrlUtils.appendKdtId(url)
            }
            if (param.requiredKeys.contains("access_token") || param.requiredKeys.contains("token")) {
                url = UrlUtils.appendAccessToken(url)
            }
        }
        return url
    }

    /**
     * Handles the banner tap by opening the renewal order page. The URL is fixed and lists only
     * "access_token" as a required key, so buildUrl appends just the token here.
     */
    private fun payProtection(context: Context){
        val parameter = ServerActionParameter()
        parameter.detailUrl = "https://h5.shop.example/v2/app/vip/index"
        parameter.hasShare = false
        parameter.requiredKeys = listOf("access_token")
        parameter.title = ""
        val s: String = buildUrl(parameter)

        // The config flag defaults to true when unset. While it is on, education shops get a
        // dialog, and the method returns before any navigation or analytics.
        val enable = ConfigCenter.instance().getBoolean("wsc-app", "educationDisable", true)
        if (enable && ShopManager.isEducationShop()) {
            ZanDialog.createAlertDialog(context)
                    .setMessage("需要去PC端上完成示例教育的订购，App上暂不支持续费。")
                    .build()
            return
        }
        // If either Weex check passes on the built URL, the user goes to the Weex container and a
        // click event is recorded. Otherwise the URL opens in a web view with a progress bar and
        // no event is tracked.
        if (WSCWeexManager.isWeexEnabled(s) || WSCWeexManager.isWeexUrl(s)) {
            AnalyticsAPI.get(context)
                    .eventId("open_wsc_dinggou")
                    .eventType("click")
                    .pageType("com.dornevik.kdt.more.adapter.MoreAdapter")
                    .desc("订购示例微商城").track()
            ZanURLRouter.from(context).withUrl("wsc://weex").putExtra("EXTRA_H5_URL", s).navigate()
        } else {
            ZanURLRouter.from(context).withUrl("wsc://more/vipWebview")
                    .putExtra("url", s)
                    .putExtra("has_progressbar", true)
                    .navigate()
        }

    }

    /**
     * Orientation and inflation must come before the findViewById calls, because every view field
     * is looked up in the inflated layout.
     */
    init {
        setOrientation(LinearLayout.VERTICAL)
        inflate(getContext(), R.layout.c_delivery_wsc_dashboard_layout, this)

        paymentTv = findViewById(R.id.c_d_wsc_overview_dashboard_payment_tv)
        uvTv = findViewById(R.id.c_d_wsc_overview_dashboard_uv_tv)
        payCountTv = findViewById(R.id.c_d_wsc_overview_dashboard_pay_count_tv)
        payOrdersTv = findViewById(R.id.c_d_wsc_overview_dashboard_order_count_tv)

        paymentLayout = findViewById(R.id.c_d_wsc_overview_dashboard_payment_layout)
        uvLayout = findViewById(R.id.c_d_wsc_overview_dashboard_uv_layout)
        payCountLayout = findViewById(R.id.c_d_wsc_overview_dashboard_pay_count_layout)
        payOrdersLayout = findViewById(R.id.c_d_wsc_overview_dashboard_order_count_layout)

        titleTv = findViewById(R.id.shop_lifecycle_state_tv)
        titleTvOutLayout = findViewById(R.id.title_tv_layout)
    }

    override fun cellInited(cell: BaseCell<*>?) {
    }

    override fun postBindView(cell: BaseCell<*>?) {
        // A null cell leaves all views as they were. Each metric falls back to an empty string
        // when its key is absent.
        cell?.let {
            paymentTv.text = it.getStringValue("payment", "")
            // The listeners capture the current cell, and each bind replaces them. A recycled view
            // therefore dispatches actions for the cell it now shows.
            paymentLayout.setOnClickListener {
                CDeliveryActionSupport.handleAction(getContext(), cell, "paymentAction")
            }
            uvTv.text = it.getStringValue("uv", "")
            uvLayout.setOnClickListener {
                CDeliveryActionSupport.handleAction(getContext(), cell, "uvAction")
            }
            payCountTv.text = it.getStringValue("payCount", "")
            payCountLayout.setOnClickListener {
                CDeliveryActionSupport.handleAction(getContext(), cell, "payCountAction")
            }
            payOrdersTv.text = it.getStringValue("payOrders", "")
            payOrdersLayout.setOnClickListener {
                CDeliveryActionSupport.handleAction(getContext(), cell, "payOrdersAction")
            }

            //续费提示
            titleTvOutLayout.setOnClickListener {
                payProtection(context)
            }

            // The banner state arrives as a JSON string. An empty string makes Gson return null,
            // which skips the whole banner block and leaves its visibility as it was.
            val deliver = it.getStringValue("obj", "")
            val response = Gson().fromJson<RenewalDetailResponse.Response>(deliver, object : TypeToken<RenewalDetailResponse.Response>() {}.type)
            if (response != null) {
                titleTvOutLayout.visibility = VISIBLE
                when (response.shopLifecycleState) {
                    STATE_TRY -> {
                        // A missing expiry returns from postBindView itself, not just from this
                        // branch, so the background at the end is not set on that bind.
                        val expire = response.expireTime ?: return
                        val now = System.currentTimeMillis()
                        // Integer division truncates the day count: an expiry 3.5 days ahead shows
                        // 3 days. Anything under 24 hours, including an expiry already past, gets
                        // the under-24-hours text.
                        if (expire - now < AlarmManager.INTERVAL_DAY) {
                            titleTv!!.text = "免费试用期不足24小时"
                        } else {
                            val day = (expire - now) / AlarmManager.INTERVAL_DAY
                            titleTv!!.text = "免费试用期剩余" + day + "天"
                        }

                    }
                    STATE_VALID -> {
                        val expire = response.expireTime ?: return
                        val now = System.currentTimeMillis()
                        // The banner is hidden only when more than 30 whole days remain. For
                        // example, 30.9 days truncates to 30, so the expiry date is still shown.
                        if ((expire - now) / AlarmManager.INTERVAL_DAY > 30) {
                            titleTvOutLayout.visibility = GONE
                        } else {
                            // The expiry date is formatted in the device's default time zone.
                            val format = SimpleDateFormat("yyyy-MM-dd")
                            val date = format.format(Date(expire))
                            val edition = response.version
                            if (edition == VERSION_INVALID) {
                                titleTv!!.text = "未开通服务"
                            } else if (edition == VERSION_BASIC) {
                                titleTv!!.text = "基础版" + date + "到期"
                            } else if (edition == VERSION_PROFESSIONAL) {
                                titleTv!!.text = "专业版" + date + "到期"
                            } else if (edition == VERSION_ADVANCE) {
                                titleTv!!.text = "进阶版" + date + "到期"
                            } else if (edition == VERSION_FLAG_SHIP) {
                                titleTv!!.text = "旗舰版" + date + "到期"
                            } else if (edition == VERSION_VIP) {
                                titleTv!!.text = "vip 版" + date + "到期"
                            } else if (edition == VRESION_BIG_CUSTOMER) {
                                titleTv!!.text = "大客户套餐" + date + "到期"
                            }
                        }
                    }
                    // The protect, close and shutdown states all show the same renew prompt.
                    STATE_PROTECT ->

                        titleTv!!.text = "服务已到期，请续订"


                    STATE_CLOSE -> titleTv!!.text = "服务已到期，请续订"

                    STATE_SHUTDOWN -> titleTv!!.text = "服务已到期，请续订"
                }
            }

            // Falls back to a fixed red when the cell style has no background colour, and to a
            // radius of 4 when the "style" param has no cornerRadius.
            val bgColor = it.style?.bgColor ?: Color.parseColor("#FF4444")
            val style: JSONObject? = it.optJsonObjectParam("style")
            val radius = if (style != null && style.has("cornerRadius")) {
                style.getInt("cornerRadius")
            } else {
                4
            }
            val drawable1 = GradientDrawable()
            drawable1.setColor(bgColor)
            drawable1.cornerRadius = radius.toFloat()
            // The view's background always comes from the shadow drawable resource.
            setBackground(getContext().getResources().getDrawable(R.drawable.dashboard_shadow_bg))
        }
    }

    override fun postUnBindView(cell: BaseCell<*>?) {
    }
}
