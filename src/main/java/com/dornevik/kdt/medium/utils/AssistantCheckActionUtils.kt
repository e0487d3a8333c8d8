/*
 * Turns an assistant or workbench jump type into in-app navigation. handleAssistantAction switches
 * on the integer code and uses the URL router to open a goods list, an order or refund list, the
 * IM tab, a marketing page or a web view; any code it doesn't list gets a text toast instead. Many
 * order branches first pass the same permission gate, which shows a no-permission toast and
 * returns early on failure. Several branches use the order center config to choose between the new
 * and old order list. The mini-program codes and checkAction go to handleMiniProgramJump, which
 * waits on a remote check before it navigates, and nothing is kept between calls.
 */
package com.dornevik.kdt.medium.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dornevik.kdt.core.utils.StringUtils
import com.dornevik.kdt.core.utils.ToastUtils
import com.dornevik.kdt.medium.R
import com.dornevik.kdt.medium.callback.TabSwitchObserverable
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.permission.WscPermissions
import com.dornevik.kdt.medium.remote.BaseObserver
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.shop.ShopRemotes
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.entity.SerializableParamMap
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.zanrouter.ZanURLRouter

/**
 * Holds only a companion object of entry points, so instances carry no state.
 */
class AssistantCheckActionUtils {
    companion object {
        /** Same as [handleAssistantAction], under the name other callers use. */
        fun instance(from: String?, ct: Context?, jumpType: Int?, url: String?) =
            handleAssistantAction(from, ct, jumpType, url)

        /** The mini-program (applet) entry; same as [handleMiniProgramJump]. */
        fun checkAction(ct: Context) = handleMiniProgramJump(ct)

        /**
         * Handles one jump type per call; a null context or null jumpType does nothing. from is
         * read only by the IM codes, and url only by the web view codes 87 to 90, which forward it
         * as given, even when null.
         */
        fun handleAssistantAction(
            from: String?,
            ct: Context?,
            jumpType: Int?,
            url: String?
        ) {
            // Every branch needs a context to build a router or a toast, so a missing one ends the
            // call with no feedback.
            if (ct == null) {
                return
            }
            when (jumpType) {
                null -> {
                    return
                }
                // These codes take the mini-program path, which is gated by shop role and type and
                // navigates asynchronously.
                10, 76 -> {
                    handleMiniProgramJump(ct)
                }
                // Both branches open the same goods list. query_type 2 is added only when
                // ShopManager.isShopRoleOneOrTwo() is false, so those roles get the list without
                // that filter.
                13, 214 -> {
                    if (ShopManager.isShopRoleOneOrTwo()) {
                        ZanURLRouter.from(ct).withAction(Intent.ACTION_VIEW).withUri("youzan://goods/onlinelist")
                            .navigate()
                    } else {
                        ZanURLRouter.from(ct).withAction(Intent.ACTION_VIEW).withUri("youzan://goods/onlinelist")
                            .putIntExtra("query_type", 2)
                            .navigate()
                    }
                }
                // Unlike 13 and 15, this code never adds query_type, whatever the shop role.
                14 -> {
                    ZanURLRouter.from(ct).withAction(Intent.ACTION_VIEW).withUri("youzan://goods/onlinelist")
                        .navigate()
                }
                // Follows the 13/214 branch but passes query_type 1 instead of 2 for the other
                // roles.
                15 -> {
                    if (ShopManager.isShopRoleOneOrTwo()) {
                        ZanURLRouter.from(ct).withAction(Intent.ACTION_VIEW).withUri("youzan://goods/onlinelist")
                            .navigate()
                    } else {
                        ZanURLRouter.from(ct).withAction(Intent.ACTION_VIEW).withUri("youzan://goods/onlinelist")
                            .putIntExtra("query_type", 1)
                            .navigate()
                    }
                }
                // Permission gate: when the store-tab permission's option E is set, the check is
                // skipped. Otherwise the WSC permission switch must be on and permission 104107101
                // must be held; if not, a no-permission toast is shown and nothing opens. The same
                // gate recurs in the later order branches.
                16 -> {
                    val managePermission = UserPermissionManage.getUserPermissionManage().storeTabPermission
                    if (!managePermission.getOptionE()) {
                        if (!(UserPermissionManage.getUserPermissionManage()
                                .isWscPermissionEnabled() && WscPermissions.hasPermission(104107101L))
                        ) {
                            ToastUtils.showResToast(ct, R.string.tip_no_permission)
                            return
                        }
                    }
                    // The new list gets its filters as a serializable map plus ORDER_TYPE_KEY 2,
                    // while the old list takes spanner and tab keys as string extras. Both paths
                    // select a city/LOCAL_EXPRESS delivery filter with a waiting-state tab.
                    if (isNewOrderListEnabled()) {
                        val orderParamWrapper = SerializableParamMap().apply {
                            map["expressType"] = "city"
                            map["state"] = "toconfirm"
                        }
                        ZanURLRouter.from(ct).withAction(Intent.ACTION_VIEW)
                            .putIntExtra("ORDER_TYPE_KEY", 2)
                            .putSerializableExtra("order_param_key", orderParamWrapper)
                            .withUri("wsc://order/list").navigate()
                    } else {
                        ZanURLRouter.from(ct).withAction(Intent.ACTION_VIEW).withUri("wsc://trade/order/list")
                            .putStringExtra("keySpannerSelection", "LOCAL_EXPRESS")
                            .putStringExtra("keyTabSelection", "WAIT_GROUP")
                            .navigate()
                    }
                }
                // Same gate as 16, but it always opens the old order list on the LOCAL_EXPRESS
                // spanner and WAIT_SELLER_SEND_GOODS tab and never reads the new-list config.
                18, 19 -> {
                    val managePermission = UserPermissionManage.getUserPermissionManage().storeTabPermission
                    if (!managePermission.getOptionE()) {
                        if (!(UserPermissionManage.getUserPermissionManage()
                                .isWscPermissionEnabled() && WscPermissions.hasPermission(104107101L))
                        ) {
                            ToastUtils.showResToast(ct, R.string.tip_no_permission)
                            return
                        }
                    }
                    ZanURLRouter.from(ct).withAction(Intent.ACTION_VIEW).withUri("wsc://trade/order/list")
                        .putStringExtra("keySpannerSelection", "LOCAL_EXPRESS")
                        .putStringExtra(
                            "keyTabSelection",
                            "WAIT_SELLER_SEND_GOODS"
                        )
                        .navigate()
                }
                // Gated by a different permission code, 107101105, from the nearby order branches.
                // It opens the ALL spanner on the WAIT_SELLER_SEND_GOODS tab.
                17, 20, 236 -> {
                    val managePermission = UserPermissionManage.getUserPermissionManage().storeTabPermission
                    if (!managePermission.getOptionE()) {
                        if (!(UserPermissionManage.getUserPermissionManage()
                                .isWscPermissionEnabled() && WscPermissions.hasPermission(107101105L))
                        ) {
                            ToastUtils.showResToast(ct, R.string.tip_no_permission)
                            return
                        }
                    }
                    ZanURLRouter.from(ct).withAction(Intent.ACTION_VIEW).withUri("wsc://trade/order/list")
                        .putStringExtra("keySpannerSelection", "ALL")
                        .putStringExtra("keyTabSelection", "WAIT_SELLER_SEND_GOODS")
                        .navigate()
                }
                // After the usual gate, the new-list config chooses between the refund list with
                // ORDER_TYPE_KEY 2 and the old order list's TRADE_REFUNDING tab.
                21, 22, 237 -> {
                    val managePermission = UserPermissionManage.getUserPermissionManage().storeTabPermission
                    if (!managePermission.getOptionE()) {
                        if (!(UserPermissionManage.getUserPermissionManage()
                                .isWscPermissionEnabled() && WscPermissions.hasPermission(104107101L))
                        ) {
                            ToastUtils.showResToast(ct, R.string.tip_no_permission)
                            return
                        }
                    }
                    if (isNewOrderListEnabled()) {
                        ZanURLRouter.from(ct).withAction(Intent.ACTION_VIEW)
                            .putIntExtra("ORDER_TYPE_KEY", 2)
                            .withUri("wsc://order/refund/list").navigate()
                    } else {
                        ZanURLRouter.from(ct).withAction(Intent.ACTION_VIEW).withUri("wsc://trade/order/list")
                            .putStringExtra("keySpannerSelection", "ALL")
                            .putStringExtra("keyTabSelection", "TRADE_REFUNDING")
                            .navigate()
                    }
                }
                // No permission gate here. With the new list on, the refund list opens filtered by
                // refundStatus HAS_INVOLVED; with it off there is no old-list route, only the text
                // toast.
                23 -> {
                    if (isNewOrderListEnabled()) {
                        val orderParamWrapper = SerializableParamMap().apply {
                            map["refundStatus"] = "HAS_INVOLVED"
                        }
                        ZanURLRouter.from(ct).withAction(Intent.ACTION_VIEW)
                            .putIntExtra("ORDER_TYPE_KEY", 2)
                            .putSerializableExtra("order_param_key", orderParamWrapper)
                            .withUri("wsc://order/refund/list").navigate()
                    } else {
                        ToastUtils.showTextToast(ct, "请在PC端操作")
                    }
                }
                // Both paths ask the tab observer to switch to the im tab. Only when from is not
                // workbench is the context also finished, which treats it as an Activity.
                24, 25, 238, 239 -> {
                    //process to imconversation
                    if (StringUtils.isNotEmpty(from) && "workbench" == from) {
                        TabSwitchObserverable.getInstance().notifyTabSwitch("im")//workbench -->tab im
                    } else {
                        TabSwitchObserverable.getInstance().notifyTabSwitch("im")
                        // A non-Activity context makes the cast throw ClassCastException; the
                        // catch swallows it, so the tab switch already sent still stands.
                        try {
                            (ct as Activity).finish()
                        } catch (ignored: Exception) {
                        }
                    }
                }
                34 -> {
                    // The page address comes from the config center key zdx_shop_url, with a
                    // built-in default. It is percent-encoded so its own query characters stay
                    // inside the page parameter.
                    val shopUrl =
                        "wsc://fenxiao/marketing?page=${Uri.encode(ConfigCenter.getInstance().getConfig("wsc-app", "zdx_shop_url", "https://h5.shop.example/fx/market/preference/plan"))}"
                    val uri = Uri.parse(shopUrl)
                    var requestCode = -1
                    // requestCode stays -1 when request_code is missing or not an integer, because
                    // toInt throws and the catch keeps the default. For example, request_code=7
                    // gives 7 and request_code=abc gives -1.
                    try {
                        requestCode =
                            uri.getQueryParameter("request_code")?.toInt() ?: -1
                    } catch (e: Exception) {
                        //ignored
                    }
                    val routerBuilder = ZanURLRouter.from(ct).withAction(Intent.ACTION_VIEW).withUri(shopUrl)
                    // Only a non-negative code starts the screen for a result; otherwise the
                    // navigation is a plain one.
                    if (requestCode >= 0) {
                        routerBuilder.forResult(requestCode)
                    }
                    routerBuilder.navigate()
                }
                // Same IM tab switch and conditional finish as codes 24, 25, 238 and 239.
                80, 81 -> {
                    if (StringUtils.isNotEmpty(from) && "workbench" == from) {
                        TabSwitchObserverable.getInstance().notifyTabSwitch("im")
                    } else {
                        TabSwitchObserverable.getInstance().notifyTabSwitch("im")
                        try {
                            (ct as Activity).finish()
                        } catch (ignored: Exception) {
                        }
                    }
                }
                // Passes the caller's url to the web view screen under webview_link_url, with no
                // check on its value.
                87, 88,
                89, 90
                -> {
                    ZanURLRouter.from(ct).withAction(Intent.ACTION_VIEW)
                        .putStringExtra("webview_link_url", url)
                        .withUri("wsc://edu/webview")
                        .navigate()
                }
                // Same target as 17/20/236, but this branch checks permission 104107101 in its
                // gate.
                101 -> {
                    val managePermission = UserPermissionManage.getUserPermissionManage().storeTabPermission
                    if (!managePermission.getOptionE()) {
                        if (!(UserPermissionManage.getUserPermissionManage()
                                .isWscPermissionEnabled() && WscPermissions.hasPermission(104107101L))
                        ) {
                            ToastUtils.showResToast(ct, R.string.tip_no_permission)
                            return
                        }
                    }
                    ZanURLRouter.from(ct).withAction(Intent.ACTION_VIEW).withUri("wsc://trade/order/list")
                        .putStringExtra("keySpannerSelection", "ALL")
                        .putStringExtra(
                            "keyTabSelection",
                            "WAIT_SELLER_SEND_GOODS"
                        )
                        .navigate()
                }
                // After the usual gate, opens the FEEDBACK spanner on the FEEDBACK_SELLER_TODO
                // tab.
                102, 103 -> {
                    val managePermission = UserPermissionManage.getUserPermissionManage().storeTabPermission
                    if (!managePermission.getOptionE()) {
                        if (!(UserPermissionManage.getUserPermissionManage()
                                .isWscPermissionEnabled() && WscPermissions.hasPermission(104107101L))
                        ) {
                            ToastUtils.showResToast(ct, R.string.tip_no_permission)
                            return
                        }
                    }
                    ZanURLRouter.from(ct).withAction(Intent.ACTION_VIEW).withUri("wsc://trade/order/list")
                        .putStringExtra("keySpannerSelection", "FEEDBACK")
                        .putStringExtra(
                            "keyTabSelection",
                            "FEEDBACK_SELLER_TODO"
                        )
                        .navigate()
                }
                // Like 102/103, but it lands on the FEEDBACK_INVOLVE tab.
                104 -> {
                    val managePermission = UserPermissionManage.getUserPermissionManage().storeTabPermission
                    if (!managePermission.getOptionE()) {
                        if (!(UserPermissionManage.getUserPermissionManage()
                                .isWscPermissionEnabled() && WscPermissions.hasPermission(104107101L))
                        ) {
                            ToastUtils.showResToast(ct, R.string.tip_no_permission)
                            return
                        }
                    }
                    ZanURLRouter.from(ct).withAction(Intent.ACTION_VIEW).withUri("wsc://trade/order/list")
                        .putStringExtra("keySpannerSelection", "FEEDBACK")
                        .putStringExtra("keyTabSelection", "FEEDBACK_INVOLVE")
                        .navigate()
                }
                else -> {
                    // Any code not listed above, such as 11 or 200, ends here with a text toast
                    // and no navigation.
                    ToastUtils.showTextToast(ct, "请在PC端操作")
                }
            }
        }


        /**
         * Only a shop with role 0 and type "0" goes on; every other shop gets the text toast. The
         * remote check is asynchronous, so this method returns before any screen opens, and the
         * observer keeps ct until the response arrives.
         */
        fun handleMiniProgramJump(ct: Context) {
            if (ShopManager.getShopRole() == 0 && "0" == ShopManager.getShopType()) {
                ShopRemotes.checkHasReleaseTemplate(ct).subscribe(object : BaseObserver<Boolean>(ct) {
                    // super.onNext runs first so BaseObserver's own handling still happens. true
                    // opens the mini-program manage page and false the intro page, both inside the
                    // weex container with the package name as URI_TYPE.
                    override fun onNext(hasRelease: Boolean) {
                        super.onNext(hasRelease)
                        val path =
                            if (hasRelease) "https://weex.shop.example/mobile/ebiz-weex/mini-program-manage.html" else "https://weex.shop.example/mobile/ebiz-weex/mini-program-intro.html"
                        ZanURLRouter.from(ct).withUri("wsc://weex")
                            .putStringExtra("EXTRA_H5_URL", path)
                            .putStringExtra("URI_TYPE", "com.dornevik.kdt")
                            .navigate()
                    }

                    // A response error opens the intro page, the same result as false, so the user
                    // still lands on a screen.
                    override fun onResponseError(e: ErrorResponseException?) {
                        ZanURLRouter.from(ct).withUri("wsc://weex").putStringExtra(
                            "EXTRA_H5_URL",
                            "https://weex.shop.example/mobile/ebiz-weex/mini-program-intro.html"
                        )
                            .putStringExtra("URI_TYPE", "com.dornevik.kdt")
                            .navigate()
                    }
                })
            } else {
                ToastUtils.showTextToast(ct, "请在PC端操作")
            }
        }

        /**
         * 是否迁移了新订单列表
         */
        private fun isNewOrderListEnabled(): Boolean {
            // The config is read on every call rather than cached, so a change takes effect on the
            // next jump.
            return OrderCenterConfig.instance.isNewOrderListEnable()
        }

    }
}
