/*
 * Shows a list of workbench entries of mixed kinds in a RecyclerView. Each entry's type string
 * maps to a numeric view type, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder hands the entry to it. getItemViewType and onCreateViewHolder must agree on
 * these numbers, and any unmatched type maps to 0, which gets the emergency notice holder. Binding
 * the headline and dashboard holders also attaches click listeners that log analytics events and
 * route to in-app URLs. The dashboard's renew link goes through navigateToPurchase, which opens an
 * H5 renewal page, shows an alert dialog, or opens a Weex or webview page, depending on config
 * flags and shop state.
 */
package com.dornevik.kdt.overview.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dornevik.kdt.core.remote.action.ServerActionParameter
import com.dornevik.kdt.core.utils.ListUtils
import com.dornevik.kdt.medium.module.weex.WSCWeexManager
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.utils.UrlUtils
import com.dornevik.kdt.medium.widget.ZanDialog
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.callback.ActionClickSupport
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.ui.views.OverViewBaseViewHolder
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.zanrouter.ZanURLRouter

class WorkBenchRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null is treated as an empty list. Only the secondary constructor assigns it, so the adapter
     * always shows the list it was built with.
     */
    private var items: List<WorkBenchEntity>? = null

    constructor() : super()

    constructor(datas: List<WorkBenchEntity>?) : this() {
        this.items = datas
    }

    override fun getItemCount(): Int {
        // When the list is null this reports zero rows, so RecyclerView never asks the `items!!`
        // lookups below for a position while the list is null.
        return if (items == null) {
            0
        } else {
            items!!.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For example, "banner_live" gives 9, which becomes a LiveShopBannerViewHolder, while a
        // null or unknown type falls to 0.
        val item = items!![position]
        // 与 onCreateViewHolder 中的 viewType 对应
        return when (item.type) {
            "dashboard" -> 2
            "function" -> 4
            "assistant" -> 3

            "emergency" -> 1
            "headline" -> 5

            "banner" -> 7
            "shop-develop" -> 6
            "shop-info-collect" -> 8
            "banner_live" -> 9
            "common_app" -> 10
            "hot-word" -> 11
            "shop-title" -> 12
            "novice-task" -> 13
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This dispatches on the holder's class rather than the entry's type. Holders expose
        // different bind methods (setData, setData4, setData3, bind), so each branch must call the
        // right one. A holder matching no branch is left unbound.
        when (holder) {
            is EmergencyViewHolder -> holder.setData(items!![position])
            is FunctionViewHolder -> holder.setData4(items!![position])
            is ShopDevelopViewHolder -> holder.bind(items!![position])
            is HeadlineSummaryViewHolder -> {
                holder.setData(items!![position])
                // The listener is set again on every bind, so a recycled holder always reacts for
                // its current row. It records the click, logs the study event, and then opens the
                // headline page.
                holder.itemView.setOnClickListener { v ->
                    AutoTrackHelper.trackViewOnClick(v)
                    AnalyticsAPI
                            .from(v.context)
                            .buildEvent("home_study_click")
                            .eventName("点击工作台内容入口")
                            .pageType("undefined")
                            .eventType("click")
                            .track()
                    ActionClickSupport.doAction(holder.itemView.context, "headline", "wsc://headline/main")
                }
            }
            is HomePageBannerViewHolder -> holder.setData(items!![position])
            is ShopInfoViewHolder -> holder.bind(items!![position])
            is AssistantViewHolder -> holder.setData(items!![position])
            is LiveShopBannerViewHolder -> holder.setData(items!![position])
            is CommonAppViewHolder -> holder.setData3(items!![position])
            is DashBoardViewHolder -> {
                holder.setData(items!![position])
                // The renew link skips analytics logging and hands the holder's context to
                // navigateToPurchase.
                holder.getRenewText().setOnClickListener { view ->
                    AutoTrackHelper.trackViewOnClick(view)
                    navigateToPurchase(holder.itemView.context)
                }
                // For simplified shops the edit entry is hidden, but the click listener below is
                // still attached.
                if (ShopManager.isSimplified()) {
                    holder.getEdit1Text().visibility = View.GONE
                }
                holder.getEdit1Text().setOnClickListener { view ->
                    AutoTrackHelper.trackViewOnClick(view)
                    AnalyticsAPI
                            .from(holder.itemView.context)
                            .buildEvent("summary_edit")
                            .eventName("实时概况-编辑")
                            .pageType("workbench")
                            .eventType("click")
                            .track()
                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing settings activity forward
                    // instead of stacking a new one.
                    ZanURLRouter
                            .from(holder.itemView.context)
                            .withAction(Intent.ACTION_VIEW)
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .withUrl("wsc://dashboard/setting")
                            .navigate()
                }
            }
            is HotWordViewHolder -> holder.setData(items!![position])
            is ShopTitleViewHolder -> holder.bind(items!![position])
            is NoviceTaskViewHolder -> holder.setData(items!![position])
            else -> {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every branch assigns this, and each holder class is an OverViewBaseViewHolder, so one
        // variable can carry any of them.
        var holder: OverViewBaseViewHolder
        when (viewType) {
            2 -> {
                holder = DashBoardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.dashboard_view, parent, false))
            }
            4 -> {
                holder = FunctionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_function, parent, false))
            }
            3 -> {
                holder = AssistantViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.assistant_view, parent, false))
            }

            1 -> {
                holder = EmergencyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_delivery_wsc_notice_view, parent, false))

            }
            5 -> {
                holder = HeadlineSummaryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.headline_flipper_view, parent, false))
            }
            6 -> {
                holder = ShopDevelopViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shop_develop_view, parent, false))
            }
            7 -> {
                holder = HomePageBannerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.banner_view, parent, false))
            }
            // The live banner reuses the plain banner layout but binds through its own holder
            // class.
            9 -> {
                holder = LiveShopBannerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.banner_view, parent, false))
            }
            8 -> {
                holder = ShopInfoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_shop_info, parent, false))
            }
            10 -> {
                holder = CommonAppViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.app_revision_common_app_adapter_view, parent, false))
            }
            11 -> {
                holder = HotWordViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_hot_word, parent, false))
            }
            13 -> {
                holder = NoviceTaskViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_novice_task, parent, false))
            }
            12 -> {
                holder = ShopTitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_shop_title, parent, false))

            }
            else -> {
                // Unknown types (view type 0) get the emergency notice holder, so onBindViewHolder
                // passes the unrecognised entry to EmergencyViewHolder.setData.
                holder = EmergencyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_delivery_wsc_notice_view, parent, false))
            }
        }
        return holder
    }


    /**
     * 导航到购买续费
     */
    private fun navigateToPurchase(context: Context) {

        // This is a grayscale switch that defaults to false when the config has no value.
        val isRenewalRedieectToH5 = ConfigCenter
                .instance()
                .getBoolean("com.youzan.wsc.grayscale", "renewal-url-grayscale-release", false)

        val status = ShopManager.getShopStatus() == 3
        val isEducationEdition = ShopManager.isEduShopFreeTry()
        // The H5 renewal page opens only when one of the shop conditions holds and the switch is
        // on. Every other case falls through to the VIP page below.
        if (status || isEducationEdition) {
            if (isRenewalRedieectToH5) {
                // The token is appended first, and then the whole URL is encoded so its own query
                // characters survive as the single url parameter of the webview route.
                val url = UrlUtils.urlAddAccessToken("https://www.mall.example/v4/subscribe/m/software")
                ZanURLRouter
                        .from(context)
                        .withAction(Intent.ACTION_VIEW)
                        .withUrl("wsc://webview?url=" + Uri.encode(url))
                        .navigate()
                return
            }
        }

        // requiredKeys holds "access_token", so buildTargetUrl adds auth to this URL through
        // UrlUtils.withAuth.
        val serverAction = ServerActionParameter()
        serverAction.detailUrl = "https://h5.mall.example/v2/kdtapp/vip/index"
        serverAction.hasShare = false
        serverAction.hasTitle = false
        serverAction.requiredKeys = listOf("access_token")
        serverAction.webviewTitle = ""

        val url = buildTargetUrl(serverAction)

        // The education switch defaults to true. An education-topic shop whose role check passes
        // sees a dialog and gets no navigation.
        if (ConfigCenter.instance().getBoolean("wsc-app", "educationDisable", true)
                && ShopManager.isEduTopic() && ShopManager.isShopRoleOneOrTwo()) {
            ZanDialog
                    .createAlertDialog(context)
                    .setMessage("需要去PC端上完成示例教育的订购，App上暂不支持续费。")
                    .build()
            return
        }

        // Wsc or Kdt URLs open in the Weex container and log an order event first. Any other URL
        // opens in the VIP webview with a progress bar.
        if (WSCWeexManager.isWscUrl(url) || WSCWeexManager.isKdtUrl(url)) {
            AnalyticsAPI
                    .from(context)
                    .buildEvent("open_wsc_dinggou")
                    .eventType("click")
                    .pageType("com.dornevik.kdt.overview.adapter.WorkBenchRecyclerViewAdapter")
                    .eventName("订购示例微商城")
                    .params(mapOf("service_source" to "homepage"))
                    .track()
            ZanURLRouter
                    .from(context)
                    .withUrl("wsc://weex")
                    .withString("EXTRA_H5_URL", url)
                    .navigate()
        } else {
            ZanURLRouter
                    .from(context)
                    .withUrl("wsc://more/vipWebview")
                    .withString("url", url)
                    .withBoolean("has_progressbar", true)
                    .navigate()
        }
    }


    private fun buildTargetUrl(action: ServerActionParameter): String {

        // The URL is built from requiredKeys. For example, ["access_token"] applies only withAuth,
        // while ["kdt_id", "token"] applies addKdtId and then withAuth to that result. An empty
        // list returns detailUrl unchanged.
        var baseUrl = action.detailUrl
        if (ListUtils.isNotEmpty(action.requiredKeys)) {
            if (action.requiredKeys.contains("kdt_id")) {
                baseUrl = UrlUtils.addKdtId(baseUrl)
            }

            if (action.requiredKeys.contains("access_token") || action.requiredKeys.contains("token")) {
                baseUrl = UrlUtils.withAuth(baseUrl)
            }
        }

        return baseUrl
    }

    companion object

}
