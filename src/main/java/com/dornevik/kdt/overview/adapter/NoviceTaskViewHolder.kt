/*
 * Renders a novice-task card with up to three rows: contact a shop consultant, configure live
 * streaming and configure the brand. The card is hidden once every task that applies to this shop
 * is done. Finished task names are kept as a string set in default Prefs under a per-shop key. The
 * set is read once per bind and shared by the three click listeners, each of which adds its task
 * name and writes the whole set back. A task also counts as done when it does not apply: the
 * consultant task when path is empty, and the live task when ShopManager.isShopRoleOneOrTwo(). Row
 * images and texts come from the NoviceTask remote config, and each click reports an analytics
 * event.
 */
package com.dornevik.kdt.overview.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.dornevik.kdt.core.utils.Prefs
import com.dornevik.kdt.medium.module.weex.WSCWeexManager
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.response.NoviceTaskBean
import com.dornevik.kdt.overview.ui.views.OverViewBaseViewHolder
import com.dornevik.kdt.overview.widget.ListTile
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.share.constant.ShareAppKey
import com.youzan.mobile.zanrouter.ZanURLRouter

/**
 * Holds one set of row views. Each bind sets the row data and listeners again, so only what is
 * stored in Prefs carries over between binds.
 */
class NoviceTaskViewHolder(itemView: View) : OverViewBaseViewHolder(itemView) {

    private val shopConsultantView: ListTile = itemView.findViewById(R.id.contactShopConsultantView)
    /**
     * Separator shown and hidden together with the consultant row.
     */
    private val divider1: View = itemView.findViewById(R.id.devider1)
    private val configLiveView: ListTile = itemView.findViewById(R.id.configLiveView)
    /**
     * Separator shown and hidden together with the live row.
     */
    private val divider2: View = itemView.findViewById(R.id.devider2)
    private val configBrandView: ListTile = itemView.findViewById(R.id.configBrandView)

    fun setData(entity: WorkBenchEntity?) {
        // A null entity leaves the current visibility untouched.
        if (entity == null) return
        // Null params hide the card, and the run block below is skipped.
        val params = entity.params as NoviceTaskBean?
        if (params == null) {
            setItemVisible(false)
        }
        val holder = this
        params?.run {
            // A missing set reads as empty. This same mutable set is captured and updated by the
            // click listeners below.
            val finishedTask =
                Prefs.getDefaultPrefs().getStringSet(buildFinishedTaskKey()) ?: HashSet()
            setItemVisible(visible)
            // Same completion rule the listeners use. For example, a role one/two shop with an
            // empty path is done once configBrand alone is recorded.
            if ((TextUtils.isEmpty(path) || finishedTask.contains("shopConsultant"))
                && (ShopManager.isShopRoleOneOrTwo() || finishedTask.contains("configLive"))
                && finishedTask.contains("configBrand")
            ) {
                setItemVisible(false)
                return
            }

            // If the config or a task key is missing, the row gets a null image and an empty title
            // and subtitle.
            val config = ConfigCenter.createConfigCenter()
                .get("com.youzan.wsc.workbench", "NoviceTask")
            val contactShopConsultant = config?.getAsJsonObject("shopConsultant")
            val configLive = config?.getAsJsonObject("configLive")
            val configBrand = config?.getAsJsonObject("configBrand")
            if (!TextUtils.isEmpty(path)) {
                divider1.visibility = View.VISIBLE
                shopConsultantView.visibility = View.VISIBLE
                shopConsultantView.setData(R.drawable.icon_shop_consultant,
                    imgUrl = contactShopConsultant?.get("image")?.asString,
                    title = contactShopConsultant?.get("title")?.asString ?: "",
                    subTitle = contactShopConsultant?.get("subtitle")?.asString ?: "",
                    showArrowView = true,
                    listener = View.OnClickListener {
                        AnalyticsAPI.with(itemView.context)
                            .eventId("contact_shop_consultant")
                            .eventName("联系开店顾问")
                            .pageType("workBenchPage")
                            .eventType("click")
                            .track()
                        val msgApi = WXAPIFactory.createWXAPI(
                            itemView.context,
                            ShareAppKey.getAppId()
                        )
                        val miniProgramReq = WXLaunchMiniProgram.Req()
                        // 填小程序原始id
                        miniProgramReq.userName = ""
                        // 填小程序页面路径
                        miniProgramReq.path = path
                        // 可选打开 开发版，体验版和正式版
                        miniProgramReq.miniprogramType = 0
                        // The task is recorded only if sendReq reports the request as sent; a
                        // failed launch leaves the row pending.
                        val success = msgApi.sendReq(miniProgramReq)
                        if (success) {
                            finishedTask.add("shopConsultant")
                            Prefs.getDefaultPrefs().put(buildFinishedTaskKey(), finishedTask)

                            // Rechecked after each update so the card hides as soon as the last
                            // task is done, without waiting for a rebind.
                            if ((TextUtils.isEmpty(path) || finishedTask.contains("shopConsultant"))
                                && (ShopManager.isShopRoleOneOrTwo() || finishedTask.contains("configLive"))
                                && finishedTask.contains("configBrand")
                            ) {
                                holder.setItemVisible(false)
                            }
                        }
                    }
                )
            } else {
                divider1.visibility = View.GONE
                shopConsultantView.visibility = View.GONE
            }

            // Role one/two shops never see the live row, which is why the completion rule treats
            // it as done for them.
            if (!ShopManager.isShopRoleOneOrTwo()) {
                configLiveView.visibility = View.VISIBLE
                divider2.visibility = View.VISIBLE
                configLiveView.setData(R.drawable.icon_live,
                    imgUrl = configLive?.get("image")?.asString,
                    title = configLive?.get("title")?.asString ?: "",
                    subTitle = configLive?.get("subtitle")?.asString ?: "",
                    showArrowView = true,
                    listener = View.OnClickListener {
                        AnalyticsAPI.with(itemView.context).eventId("config_live_settting").eventName("")
                            .pageType("workBenchPage")
                            .eventType("click").track()

                        ZanURLRouter.from(itemView.context).action(Intent.ACTION_VIEW).url("wsc://live/platform_choose").navigate()
                        // Recorded on every click, right after navigation is requested.
                        finishedTask.add("configLive")
                        Prefs.getDefaultPrefs().put(buildFinishedTaskKey(), finishedTask)
                        // The role check is left out here because this listener only exists when
                        // the shop is not role one or two.
                        if ((TextUtils.isEmpty(path) || finishedTask.contains("shopConsultant"))
                            && finishedTask.contains("configLive")
                            && finishedTask.contains("configBrand")
                        ) {
                            holder.setItemVisible(false)
                        }
                    })
            } else {
                configLiveView.visibility = View.GONE
                divider2.visibility = View.GONE
            }

            // The brand row is shown for every shop, so configBrand must always be recorded before
            // the card hides.
            configBrandView.setData(R.drawable.icon_brand,
                imgUrl = configBrand?.get("image")?.asString,
                title = configBrand?.get("title")?.asString ?: "",
                subTitle = configBrand?.get("subtitle")?.asString ?: "",
                showArrowView = true,
                listener = View.OnClickListener {
                    AnalyticsAPI.with(itemView.context)
                        .eventId("config_brand")
                        .eventName("")
                        .pageType("workBenchPage")
                        .eventType("click")
                        .track()
                    val brandUrl =
                        WSCWeexManager.resolveServiceAppId("https://weex.storefront.example/mobile/ebiz-weex/brand-collect.html")
                    // When the service id can't be resolved, the click only logs analytics and the
                    // task stays pending.
                    if (brandUrl != null) {
                        ZanURLRouter.from(itemView.context)
                            .url("")
                            .putStringExtra("URI_TYPE", brandUrl)
                            .putStringExtra(
                                "EXTRA_H5_URL",
                                "https://weex.storefront.example/mobile/ebiz-weex/brand-collect.html"
                            )
                            .putIntExtra("SoftInputMode", 32)
                            .navigate()

                        // Recorded only after navigation to the brand page has been requested.
                        finishedTask.add("configBrand")
                        Prefs.getDefaultPrefs().put(buildFinishedTaskKey(), finishedTask)
                        if ((TextUtils.isEmpty(path) || finishedTask.contains("shopConsultant"))
                            && (ShopManager.isShopRoleOneOrTwo() || finishedTask.contains("configLive"))
                            && finishedTask.contains("configBrand")
                        ) {
                            holder.setItemVisible(false)
                        }
                    }
                })
        }
    }

    /**
     * Per-shop key; for example, kdtId 42 gives finishedNoviceTask-42, so progress in one shop
     * does not hide the card in another.
     */
    private fun buildFinishedTaskKey(): String {
        return "finishedNoviceTask-${ShopManager.getKdtId()}"
    }
}
