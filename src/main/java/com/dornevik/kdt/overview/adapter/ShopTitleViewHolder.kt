/*
 * Binds the shop header from a ShopTitleBean. The logo and the title react to clicks in the same
 * way, and the promote button logs an analytics event before opening the promotion center page.
 * For logo and title clicks, ShopManager.isShopRoleOneOrTwo decides the route: true opens the shop
 * switch route with a PICK action, and false opens the shop homepage webview with sharing enabled.
 * A null entry or null params returns before any view is touched, so a recycled holder keeps its
 * earlier content and listeners.
 */
package com.dornevik.kdt.overview.adapter

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dornevik.kdt.medium.module.weex.WSCWeexManager
import com.dornevik.kdt.medium.remote.url.WapUrls
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.response.ShopTitleBean
import com.dornevik.kdt.overview.ui.views.OverViewBaseViewHolder
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.yzimg.YzImgView

class ShopTitleViewHolder(itemView: View) : OverViewBaseViewHolder(itemView) {
    private val logoView = itemView.findViewById<YzImgView>(R.id.logoView)
    private val titleView = itemView.findViewById<TextView>(R.id.titleView)
    private val promoteView = itemView.findViewById<TextView>(R.id.promoteView)

    override fun bind(data: WorkBenchEntity?) {

        // A null params gives null here, but params of any other type throws ClassCastException.
        val params = data?.params as ShopTitleBean?
        if (data == null || params == null) {
            return
        }

        // The bean's title field is the value loaded into the logo image.
        logoView.load(params.title)

        logoView.setOnClickListener {
            // The role is checked at click time rather than at bind time, so a role change after
            // binding still affects the route.
            if (ShopManager.isShopRoleOneOrTwo()) {
                ZanURLRouter.from(itemView.context).setAction("android.intent.action.PICK")
                        .setUri("wsc://shop/switch")
                        .navigate()
            } else {
                ZanURLRouter.from(itemView.context)
                        .setAction("android.intent.action.VIEW")
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("webview_link_url", WapUrls.getHomepageUrl())
                        .putExtra("hasShare", true)
                        .setUri("wsc://shop/webview")
                        .navigate()
            }
        }

        // The bean's subtitle, not its title, is the text shown here.
        titleView.text = params.subtitle
        titleView.setOnClickListener {
            if (ShopManager.isShopRoleOneOrTwo()) {
                ZanURLRouter.from(itemView.context).setAction("android.intent.action.PICK")
                        .setUri("wsc://shop/switch")
                        .navigate()
            } else {
                ZanURLRouter.from(itemView.context)
                        .setAction("android.intent.action.VIEW")
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("webview_link_url", WapUrls.getHomepageUrl())
                        .putExtra("hasShare", true)
                        .setUri("wsc://shop/webview")
                        .navigate()
            }
        }

        promoteView.setOnClickListener {
            // The map stays empty, so the event carries no extra parameters.
            val pros = HashMap<String, Any>()
            AnalyticsAPI.with(itemView.context)
                    .buildEvent("click_promote")
                    .desc("点击首页推广按钮")
                    .params(pros)
                    .pageType("workBenchPage")
                    .eventType("click")
                    .track()
            val weexUrl = "https://weex.shop-platform.example/mobile/ebiz-weex/promotion-center.html"
            // The resolved id becomes URI_TYPE. When it is null, the click only logs the event and
            // does not navigate.
            val uriType = WSCWeexManager.resolveServiceAppId(weexUrl)
            if (uriType != null) {
                ZanURLRouter.from(itemView.context)
                        .setUri("wsc://weex")
                        .putExtra("URI_TYPE", uriType)
                        .putExtra("EXTRA_H5_URL", weexUrl)
                        .navigate()
            }
        }
    }
}
