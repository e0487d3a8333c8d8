/*
 * Popup window whose only behaviour is opening the shop subscription page. The companion launcher
 * builds an authenticated URL, shows a dialog instead for education shops with certain roles when
 * the config flag allows it, and otherwise routes to a Weex container or a web view before
 * dismissing itself.
 */
package com.dornevik.kdt.overview.widget

import android.content.Context
import android.widget.PopupWindow
import com.dornevik.kdt.core.remote.action.ServerActionParameter
import com.dornevik.kdt.core.utils.ListUtils
import com.dornevik.kdt.medium.module.weex.WSCWeexManager
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.utils.UrlUtils
import com.dornevik.kdt.medium.widget.ZanDialog
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.zanrouter.ZanURLRouter

class RenewalPopupWindow : PopupWindow() {


    /**
     * Starts from detailUrl and adds the shop id when requiredKeys contains "kdt_id", and auth
     * when it contains "access_token" or "token". With empty or absent keys, the URL is returned
     * unchanged.
     */
    private fun buildUrl(serverAction: ServerActionParameter): String {
        var detail = serverAction.detailUrl
        if (ListUtils.isNotEmpty(serverAction.requiredKeys)) {
            if (serverAction.requiredKeys.contains("kdt_id")) {
                detail = UrlUtils.addKdtId(detail)
            }
            if (serverAction.requiredKeys.contains("access_token")
                    || serverAction.requiredKeys.contains("token")) {
                detail = UrlUtils.withAuth(detail)
            }
        }
        return detail
    }

    /**
     * 使用ServerAction实现打开微商城定购页
     */
    private fun openVipPage(activity: Context) {
        // Only detailUrl and requiredKeys affect buildUrl. With just "access_token" listed, the
        // URL gets auth added but no shop id.
        val parameter = ServerActionParameter()
        parameter.detailUrl = "https://h5.shop.example/v2/kdtapp/vip/index"
        parameter.hasShare = false
        parameter.hasTitle = false
        parameter.requiredKeys = listOf("access_token")
        parameter.webviewTitle = ""
        val h5Url = buildUrl(parameter)
        // The config flag defaults to true, so the education block applies when the config centre
        // has no value for it.
        val value0 = ConfigCenter.instance().getValue("wsc-app", "educationDisable", true)
        //教育公司不能开通
        if (value0 && ShopManager.isEduTopic() && ShopManager.isShopRoleOneOrTwo()) {
            // This path returns before dismiss, so the popup stays open behind the dialog.
            val dialog = ZanDialog.createAlertDialog(activity)
            dialog.setMessage("需要去PC端上完成示例教育的订购，App上暂不支持续费。")
            dialog.build()
            return
        }

        // URLs whose host the Weex manager recognises open in the Weex container and record an
        // analytics event. Any other URL opens in the web view route with a progress bar and is
        // not recorded.
        if (WSCWeexManager.isWscUrl(h5Url) || (WSCWeexManager.isKdtUrl(h5Url))) {
            val recordBean = AnalyticsAPI.with(activity).event("open_wsc_dinggou")
            recordBean.type("click")
            recordBean.page("com.dornevik.kdt.more.adapter.MoreAdapter")
            recordBean.desc("订购示例微商城")
            recordBean.commit()
            ZanURLRouter.from(activity)
                    .uri("wsc://weex")
                    .with("EXTRA_H5_URL", h5Url).launch()

        } else {
            ZanURLRouter.from(activity)
                    .uri("wsc://more/vipWebview")
                    .with("url", h5Url)
                    .with("has_progressbar", true)
                    .launch()
        }

        this.dismiss()
    }

    companion object {

        /**
         * This static entry point gives the listener classes a way to call the private openVipPage
         * on a given window.
         */
        fun launchVipPage(window: RenewalPopupWindow, activity: Context) {
            window.openVipPage(activity)
        }
    }


}
