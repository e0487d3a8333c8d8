/*
 * Provides shared helpers for goods screens: setting up and reading ConfigCenter values, toasts
 * and message dialogs, analytics events, webview routing and the app version name. Nearly every
 * helper first checks its Context or activity and does nothing when it is null; getVersionName
 * instead returns an empty string. updateConfig requests shop config and then calls initConfig,
 * which registers the "com.youzan.goods" module with the current kdtId and refreshes it. getConfig
 * reads from that same module name by default. All dialog helpers end in YzDialog.showMsgDialog,
 * and showCommonOptDialog reaches it through showOptDialog.
 */
package com.youzan.mobile.biz.common.util

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.support.v4.app.FragmentActivity
import android.view.View
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.common.core.ShopConfigDataManager
import com.youzan.mobile.biz.common.module.edit.GoodsEditUtils
import com.youzan.mobile.biz.wsc.utils.JsonUtils
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.security.ZanSecurity
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.widget.Position
import com.youzan.wantui.widget.YzDialog
import com.youzan.wantui.widget.showMessage

object OnlineGoodsUtils {
    fun initConfig(application: Application?) {
        // Both values are read before the null check on application, and are passed with the kdtId
        // param when the module is registered.
        val cid = ZanSecurity.getGroupSecString("CLIENT_ID")
        val secret = ZanSecurity.getGroupSecString("CLIENT_SECRET")
        application?.let {
            val env = ConfigCenter
            // The kdtId comes from OnlineStoreUtils at call time, so it follows whichever store
            // provider isModeZero selects, and is sent as a string.
            env.init(it).registerModule(
                "com.youzan.goods", "1.0.0", "", cid, secret,
                hashMapOf<String, Any>(
                    "kdtId" to OnlineStoreUtils.getKdtId().toString()
                )
            )
            // The refresh follows registration and uses the same module name that getConfig
            // defaults to.
            ConfigCenter.getInstance().refresh("com.youzan.goods")
        }
    }

    fun updateConfig(application: Application?) {
        application?.let {
            OnlineGoodsLogUtils.logInfo(msg = "OnlineGoodsUtils updateConfig")
            // The shop config request is issued before initConfig re-registers the config module.
            ShopConfigDataManager.requestShopConfig(it)
            initConfig(it)
        }
    }

    fun showToast(context: Context?, message: String?) {
        if (context != null && message != null) {
            context.showMessage(msg = message, position = Position.Bottom)
        }
    }

    /**
     * ConfigCenter returns its stored string for the key, or defaultValue, which is an empty
     * string unless the caller gives one.
     */
    fun getConfig(configName: String = "com.youzan.goods", configKey: String, defaultValue: String = ""): String? = ConfigCenter.getInstance().getString(configName, configKey, defaultValue)

    /**
     * This is the same isModeZero branch that OnlineStoreUtils uses to choose between the wsc and
     * retail store providers.
     */
    fun getStoreType(): String = if (MobileItemModule.isModeZero()) "wsc" else "retail"

    fun canEditGoods(
        context: Context?,
        goodsId: Long = 0L,
        kdtId: Long = 0L,
        editType: Int = -1
    ): Boolean {
        // When the new edit page is disabled, this returns false and opens nothing; otherwise it
        // returns what openGoodsEditPage reports, with the 0L and -1 defaults passed through
        // unchanged.
        if (GoodsEditUtils.isNewGoodsEditEnabled()) {
            return GoodsEditUtils.openGoodsEditPage(context, goodsId, kdtId, editType)
        } else {
            return false
        }
    }

    fun openWebview(context: Context?, url: String) {
        context?.let {
            // The url is wrapped as a JSON object with a single "url" key and sent as the "params"
            // value of the webview route.
            ZanURLRouter
                    .from(it)
                    .url("youzan://goods/webview")
                    .param("params", JsonUtils.toJson(mutableMapOf(
                            "url" to url
                    )))
                    .navigate()

        }
    }

    fun getVersionName(context: Context?): String? {
        // A null context yields "", while a missing package yields null, so callers can get either
        // empty result.
        if (context == null) return ""
        val packageManager: PackageManager = context.packageManager
        var versionName: String? = null
        try {
            val packageInfo: PackageInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // When the package is not found, the stack trace is printed and versionName stays
            // null.
            e.printStackTrace()
        }
        return versionName
    }

    /**
     * 埋点上传
     *
     * @param context   context
     * @param eventId   事件ID
     * @param eventDesc 事件描述
     * @param eventType 事件类型，默认 click
     * @param pageType  页面类型
     * @param map       扩展参数
     */
    fun trackEvent(context: Context?, eventId: String, eventDesc: String, eventType: String = "click", pageType: String = "", map: MutableMap<String, String>? = null) {
        if (context != null) {
            // The optional map is passed to params as is, including when it is null.
            AnalyticsAPI.instance(context)
                    .buildEvent(eventId)
                    .eventDesc(eventDesc)
                    .params(map)
                    .pageType(pageType)
                    .eventType(eventType)
                    .track()
        }
    }

    fun showToastById(context: Context?, messageRes: Int) {
        if (context != null) {
            // The resource is resolved to a string here, and showToast then shows it at the bottom
            // of the screen.
            showToast(context, context.getString(messageRes))
        }
    }

    fun showTipDialogById(activity: FragmentActivity?, messageRes: Int) {
        if (activity != null) {
            // This shows one button with a fixed label; showTipDialog below differs only in taking
            // the message as a string.
            YzDialog.showMsgDialog(
                    activity,
                    message = activity.getString(messageRes),
                    okButtonText = "知道了"
            )
        }
    }
    fun showTipDialog(activity: FragmentActivity?, tipsStr: String) {
        if (activity != null) {
            YzDialog.showMsgDialog(
                    activity,
                    message = tipsStr,
                    okButtonText = "知道了"
            )
        }
    }

    fun showCommonOptDialog(activity: FragmentActivity?, msg: String, listener: OnDialogBtnClickListener?) {
        activity?.let {
            // The button labels are fixed, and a null listener makes both buttons return false.
            showOptDialog(it, msg = msg, cancelText = "取消", confirmText = "确定", listener = object : OnDialogBtnClickListener {
                override fun onConfirmClick(): Boolean {
                    return listener != null && listener.onConfirmClick()
                }

                override fun onCancelClick(): Boolean {
                    return listener != null && listener.onCancelClick()
                }
            })
        }
    }

    fun showOptDialog(
            activity: FragmentActivity?, title: String = "",
            msg: String, cancelText: String, confirmText: String, listener: OnDialogBtnClickListener?
    ) {
        if (activity != null) {
            // The confirm text and callback come before the cancel pair. Each callback returns the
            // listener's result, or false when there is no listener.
            YzDialog.showMsgDialog(
                    activity,
                    title,
                    msg,
                    confirmText,
                    object : OnYzDialogButtonClickListener {
                        override fun onClick(yzBaseDialog: YzBaseDialog?, v: View?): Boolean {
                            return listener != null && listener.onConfirmClick()
                        }
                    },
                    cancelText,
                    object : OnYzDialogButtonClickListener {
                        override fun onClick(yzBaseDialog: YzBaseDialog?, v: View?): Boolean {
                            return listener != null && listener.onCancelClick()
                        }
                    }
            )
        }
    }
}
