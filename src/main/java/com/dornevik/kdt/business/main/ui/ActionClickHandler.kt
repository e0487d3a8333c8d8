/*
 * Turns an action string into navigation. onDoAction first picks a branch by the action's scheme
 * prefix (http, wsc, doAction, youzan), then by exact matches or further prefixes. Most branches
 * build a ZanURLRouter request that carries extras, an intent action, flags or a request code.
 * Other branches call helpers instead: analytics trackers fire before some education pages open,
 * showPcOnlyDialog blocks goods pages when the shop lacks the extra package ability, and
 * startWeiposScanner posts scan results to ScannedCodeRunnable on the main looper. The Boolean
 * result says whether the tap counts as handled, and several branches return true early without
 * routing.
 */
package com.dornevik.kdt.business.main.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import com.dornevik.kdt.R
import com.dornevik.kdt.business.headline.utils.UrlUtils
import com.dornevik.kdt.core.utils.StringUtils
import com.dornevik.kdt.core.utils.ToastUtil
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.callback.TabSwitchObserverable
import com.dornevik.kdt.medium.module.weex.WSCWeexManager
import com.dornevik.kdt.medium.module.weex.ZanAssetsManager
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.permission.WscPermissions
import com.dornevik.kdt.medium.pos.scaner.ScannerBuilder
import com.dornevik.kdt.medium.pos.scaner.ScannerCallback
import com.dornevik.kdt.medium.pos.utils.PosUtils
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.overview.apprevision.commonapp.WscGoodsPromotionHelper
import com.dornevik.kdt.overview.callback.ActionClickSupport
import com.dornevik.print.wscprint.config.PrintConfig
import com.youzan.mobile.assetsphonesdk.ZanAssetsPhoneKit
import com.youzan.mobile.biz.common.module.promotion.GoodsPromotionUtils
import com.youzan.mobile.biz.common.util.OnlineGoodsUtils
import com.youzan.mobile.biz.common.weex.GoodsWeexUtils
import com.youzan.mobile.education.weex.EduWeexUtils
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.marketing.base.weex.MarketingWeexUtils
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.wantui.widget.YzDialog
import java.util.HashMap
import java.util.Locale

/**
 * Holds no fields; the only state it reads comes from the managers it calls at tap time.
 */
class ActionClickHandler : ActionClickSupport.OnDoActionListener {

    /**
     * The first matching scheme prefix wins, so an action starting with "http" never reaches the
     * wsc, doAction or youzan checks; within each scheme the order of the checks decides which
     * handler an overlapping action gets.
     */
    override fun onDoAction(context: Context, type: String, action: String?, isOutSide: Boolean, loadSource: Int, shareSource: Map<String, String>?): Boolean {
        var result = false
        if (StringUtils.isEmpty(action)) return result
        when {
            action!!.startsWith("http") -> {
                if (Uri.parse(action).path?.endsWith(".js") == true) {
                    result = ZanURLRouter.from(context).withUrl("wsc://weex?url=$action").navigate()
                } else if (WSCWeexManager.isKdtUrl(action)) {
                    // Same weex route as the .js case plus a URI_TYPE extra; because of the order,
                    // a .js URL that would also pass isKdtUrl takes the first branch and gets no
                    // extra.
                    result = ZanURLRouter.from(context).withUrl("wsc://weex?url=$action").withString("URI_TYPE", "com.dornevik.kdt").navigate()
                } else if (WSCWeexManager.isWscUrl(action)) {
                    result = ZanURLRouter.from(context).withUrl("wsc://weex?url=$action").navigate()
                } else if (action.startsWith("https://h5.shop.example/appcms/")) {
                    // The study webview receives the page through its url parameter, set to the
                    // encoded action by appendOrUpdateParam, and REORDER_TO_FRONT brings an
                    // existing instance of the target activity forward instead of stacking a new
                    // one.
                    val localUrl = "url"
                    val urlFullPath = UrlUtils.appendOrUpdateParam("youzan://study/webview",
                            localUrl, Uri.encode(action))
                    result = ZanURLRouter.from(context)
                            .withAction(Intent.ACTION_VIEW)
                            .withFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .withUrl(urlFullPath)
                            .navigate()
                } else {
                    var tempAction = action
                    if (action.contains("\${ACCESS_TOKEN}")) {
                        val token = AccountsManager.getAccessToken()
                        tempAction = action.replace("\${ACCESS_TOKEN}", token)
                    }
                    // Any other http(s) link opens in the generic webview; Uri.encode keeps the
                    // link's own query from merging into the route's query.
                    result = ZanURLRouter.from(context)
                            .withAction(Intent.ACTION_VIEW)
                            .withUrl("wsc://webview?url=" + (Uri.encode(tempAction)))
                            .navigate()
                }
            }
            action.startsWith("wsc") -> {
                if (action.startsWith("wsc://verify/scan") && PosUtils.mode === "weipos") {
                    startWeiposScanner(context)
                } else if (action.startsWith("wsc://verify/scan") && (type == "common_app" || type == "global_app_search")) {//核销
                    result = ZanURLRouter
                            .from(context)
                            .withAction(Intent.ACTION_VIEW)
                            .withUrl("wsc://verify/scan?qrCodeMode=2&title=验证&request_code=11")
                            .navigate()
                } else if ("wsc://print/setting" == action) {
                    // Once printing is authorized, the setting action opens the print plan page
                    // instead of the setting page.
                    if (PrintConfig.getInstance().isAuth) {
                        result = ZanURLRouter
                                .from(context)
                                .withAction(Intent.ACTION_VIEW)
                                .withUrl("wsc://print/plan")
                                .navigate()
                    } else {
                        result = ZanURLRouter
                                .from(context)
                                .withAction(Intent.ACTION_VIEW)
                                .withUrl("wsc://print/setting")
                                .navigate()
                    }
                } else if ("wsc://headline/main" == action) {
                    // Switches to the headline tab through the observer rather than starting a
                    // page, and leaves result unchanged.
                    TabSwitchObserverable.getInstance().notifyTabSwitch("headline")
                } else if ("wsc://marketing/coupon/flutterlist" == action) {
                    // The coupon list route gets the shop logo, name, token and create-coupon
                    // permission as extras, all read at tap time, and the action itself serves as
                    // the URL.
                    result = ZanURLRouter
                            .from(context)
                            .withAction(Intent.ACTION_VIEW)
                            .withString("shop_logo", ShopManager.getTeamLogo())
                            .withString("shop_name", ShopManager.getTeam())
                            .withString("access_token", AccountsManager.getAccessToken())
                            .withBoolean("create_coupon_enable", UserPermissionManage.getUserPermissionManage().canCreateCoupon())
                            .withUrl(action)
                            .navigate()
                } else if (action.startsWith("wsc://edu/webview?url=")) {
                    result = ZanURLRouter
                            .from(context)
                            .withAction(Intent.ACTION_VIEW)
                            .withString("webview_link_url",
                                    action.replace("wsc://edu/webview?url=", ""))
                            .withUrl("wsc://edu/webview")
                            .navigate()
                } else if ("wsc://edu/webview/class" == action) {
                    // The event is tracked before navigation, so it is recorded even if routing
                    // fails; the clue and moments branches below follow the same order.
                    trackClassEntryClick(context)
                    result = ZanURLRouter
                            .from(context)
                            .withAction(Intent.ACTION_VIEW)
                            .withString("webview_link_url", "https://www.shop.example/v4/vis/h5/edu/lesson-list")
                            .withUrl("wsc://edu/webview")
                            .navigate()
                } else if ("wsc://edu/webview/clue" == action) {
                    // 埋点： 点击访问线索管理
                    trackClueListClick(context)
                    result = ZanURLRouter
                            .from(context)
                            .withAction(Intent.ACTION_VIEW)
                            .withString("webview_link_url", "https://www.shop.example/v4/vis/h5/edu/clue#/")
                            .withUrl("wsc://edu/webview")
                            .navigate()
                } else if ("wsc://edu/webview/circle" == action) {
                    trackEduMomentsClick(context)
                    result = ZanURLRouter
                            .from(context)
                            .withAction(Intent.ACTION_VIEW)
                            .withString("webview_link_url", "https://www.shop.example/v4/vis/h5/edu/moments/feeds")
                            .withUrl("wsc://edu/webview")
                            .navigate()
                } else {
                    if ("wsc://store/goods" == action || "wsc://store/detail" == action) {
                        if (UserPermissionManage.getUserPermissionManage().isStoreRole()) {
                            return routeUrl(context, action + "?store_id=" + ShopManager.getStoreId())
                        }
                    }
                    if ("wsc://goods/main" == action) {
                        // Without the edu extra package ability the goods page is blocked: the
                        // dialog is shown and true is returned, so the caller treats the tap as
                        // handled.
                        if (ShopManager.getEduExtraPackageAbility()) {
                            result = ZanURLRouter
                                    .from(context)
                                    .withAction(Intent.ACTION_VIEW)
                                    .withUrl(action).navigate()
                        } else {
                            showPcOnlyDialog(context)
                            return true
                        }
                    } else if ("wsc://edu/weex/signup" == action) {
                        // 埋点： 点击办理报名入口
                        trackSignUpClick(context)

                        // Opens the sign-up weex page directly; result is set to true without
                        // checking anything from the opener.
                        EduWeexUtils.openWeexPage(context, "https://weex.shop.example/weex/zan-education-weex/sign-up-splash.html")
                        result = true
                    } else if (action.startsWith("wsc://trade/order/list")) {
                        // Forwards the optional keySpannerSelection and keyTabSelection query
                        // values upper-cased, e.g. keyTabSelection=all becomes ALL, to the bare
                        // order list route; an absent value is passed as null.
                        val uri = Uri.parse(action)
                        try {
                            val keySpannerSelection = uri.getQueryParameter("keySpannerSelection")
                            var keySpannerSelectionStr: String? = null
                            if (keySpannerSelection != null) {
                                keySpannerSelectionStr = keySpannerSelection.toUpperCase(Locale.getDefault())
                            }
                            val keyTabSelection = uri.getQueryParameter("keyTabSelection")
                            var keyTabSelectionStr: String? = null
                            if (keyTabSelection != null) {
                                keyTabSelectionStr = keyTabSelection.toUpperCase(Locale.getDefault())
                            }
                            ZanURLRouter
                                    .from(context)
                                    .withAction(Intent.ACTION_VIEW)
                                    .withUrl("wsc://trade/order/list")
                                    .withString("keySpannerSelection", keySpannerSelectionStr)
                                    .withString("keyTabSelection", keyTabSelectionStr)
                                    .navigate()
                        } catch (e: Exception) {
                            // Any exception while reading parameters or routing returns false,
                            // because result has not been set yet on this path.
                            return result
                        }
                        // The navigate() result above is not used; every path that reaches this
                        // line reports the action as handled.
                        result = true
                    } else if (handleGoodsCreate(context, action)) {
                        result = true
                    } else {
                        // Fallback for every other wsc action. A request_code query value that
                        // parses is attached, so ...?request_code=11 starts the target with code
                        // 11; a missing or non-numeric value throws inside parseInt, the catch
                        // leaves -1, and no code is set.
                        val uri = Uri.parse(action)
                        var requestCode = -1
                        try {
                            requestCode = Integer.parseInt(uri.getQueryParameter("request_code"))
                        } catch (e: Exception) {
                        }
                        val router = ZanURLRouter
                                .from(context)
                                .withAction(getRouteAction(action))
                                .withUrl(action)
                        // Zero is a usable request code, so only the -1 default or a negative
                        // value in the URL skips it.
                        if (requestCode >= 0) {
                            router.withRequestCode(requestCode)
                        }
                        result = router.navigate()
                    }
                }
            }
            action.startsWith("doAction") -> {
                val doActionUri = Uri.parse(action)
                if (doActionUri.host == "toast") {
                    ToastUtil.showToastText(context, doActionUri.getQueryParameter("content"))
                    return true
                }
            }
            action.startsWith("youzan") -> {
                if (action.startsWith("youzan://finance/container")) {
                    // Either the asset-management optionA flag or a custom role holding permission
                    // 102101102 switches ZanAssetsPhoneKit.debug to true; this method never sets
                    // it back to false. The entrance opens and true is returned whatever the
                    // permission outcome.
                    val permission = UserPermissionManage.getUserPermissionManage().storeTabPermission.assetManagePermission
                    if (permission.optionA) {
                        ZanAssetsPhoneKit.debug = true
                    } else if (UserPermissionManage.getUserPermissionManage().isCustomRole() && WscPermissions.hasPermission(102101102L)) {
                        ZanAssetsPhoneKit.debug = true
                    }
                    ZanAssetsManager.getInstance().openAssetsEntrance(context)
                    return true
                } else if (action == "youzan://goods/onlinelist") {
                    // With the ability, onlinelist falls through to the generic route at the end
                    // of this branch; without it, the dialog blocks the list.
                    if (!ShopManager.getEduExtraPackageAbility()) {
                        showPcOnlyDialog(context)
                        return true
                    }
                } else {
                    // The inner URL is whatever remains after removing the prefix. The
                    // goods-review page goes to the promotion center when the promotion switch is
                    // on and shows a toast when it is off; any other URL opens in the goods weex
                    // container. All three paths return true.
                    if (action.startsWith("youzan://skuweex/container?url")) {
                        val url = action.replace("youzan://skuweex/container?url=", "")
                        if (url == "https://weex.shop.example/weex/MobileItemSDK-Weex/goods-review.html") {
                            if (WscGoodsPromotionHelper.promotionSwitch) {
                                GoodsPromotionUtils.openPromotionCenter(context)
                                return true
                            } else {
                                OnlineGoodsUtils.showToastById(context, R.string.goods_tip_promotion_disable)
                                return true
                            }
                        } else {
                            GoodsWeexUtils.openWeexPage(context, url, null)
                            return true
                        }
                    } else if (action.startsWith("youzan://edu/weex?url=")) {
                        // The education and marketing weex routes use the same prefix stripping,
                        // and each passes the inner URL to its own opener and returns true.
                        val url = action.replace("youzan://edu/weex?url=", "")
                        EduWeexUtils.openWeexPage(context, url)
                        return true
                    } else if (action.startsWith("youzan://marketing/weex?url=")) {
                        val url = action.replace("youzan://marketing/weex?url=", "")
                        MarketingWeexUtils.openWeex(context, url, null)
                        return true
                    }
                    // A goods-create action the user may edit stops here with true; any other
                    // youzan action not matched above goes to the generic route.
                    if (handleGoodsCreate(context, action)) {
                        return true
                    }
                }
                // Reached for onlinelist when the ability is present and for every youzan action
                // that did not return above.
                result = ZanURLRouter.from(context).withAction(Intent.ACTION_VIEW).withUrl(action).navigate()
            }
        }
        // An action with no known scheme prefix returns false.
        return result
    }

    /**
     * A null context gives false instead of routing.
     */
    private fun routeUrl(context: Context?, url: String): Boolean {
        return if (context != null) {
            ZanURLRouter.from(context).withAction(Intent.ACTION_VIEW).withUrl(url).navigate()
        } else {
            false
        }
    }

    /**
     * Each tracker sends one click event with a fixed name and description; only
     * trackEduMomentsClick also sets empty params and a pageType.
     */
    private fun trackClassEntryClick(mContext: Context) {
        AnalyticsAPI.from(mContext)
                .buildEvent("click_class_entry")
                .description("点击课程表入口")
                .eventType("click").track()
    }

    private fun trackSignUpClick(mContext: Context) {
        AnalyticsAPI.from(mContext)
                .buildEvent("edu_home_click_sign_up")
                .description("首页点击办理报名入口")
                .eventType("click").track()
    }

    private fun trackClueListClick(mContext: Context) {
        AnalyticsAPI.from(mContext)
                .buildEvent("click_edu_clue_list")
                .description("访问线索管理")
                .eventType("click").track()
    }

    private fun trackEduMomentsClick(mContext: Context) {
        AnalyticsAPI.from(mContext)
                .buildEvent("click_edu_moments")
                .description("访问家校圈")
                .params(HashMap<String, Any>())
                .pageType("undefined")
                .eventType("click").track()
    }

    fun handleGoodsCreate(context: Context, action: String?): Boolean {
        return action != null && action.startsWith("wsc://goods/create") && canEditGoods(context)
    }

    /**
     * Starts the device scanner and posts a ScannedCodeRunnable to the main looper for each
     * result; the runnable keeps the caller's context until it runs.
     */
    private fun startWeiposScanner(context: Context) {

        ScannerBuilder(context)
                .setMode(1)
                .setCallback(object : ScannerCallback {
                    override fun onResult(result: String) {
                        // handle the scanned code on the main thread
                        Handler(Looper.getMainLooper()).post(ScannedCodeRunnable(context, result))
                    }
                })
                .build().start()

    }

    private fun canEditGoods(context: Context): Boolean {
        return OnlineGoodsUtils.canEditGoods(context)
    }

    private fun getRouteAction(action: String): String {
        return if ("wsc://goods/create" == action) {
            Intent.ACTION_EDIT
        } else {
            Intent.ACTION_VIEW
        }
    }

    /**
     * Callers must pass a FragmentActivity, since any other Context fails the cast with
     * ClassCastException; the dialog has an empty title and a single button.
     */
    private fun showPcOnlyDialog(ctx: Context) {
        YzDialog.showMsgDialog(
                (ctx as FragmentActivity), "",
                "使用该功能需在PC端订购「微商城扩展包」",
                "我知道了")
    }

    companion object
}
