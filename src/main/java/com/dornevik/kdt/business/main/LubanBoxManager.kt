/*
 * Connects the debug toolbox to app data: init initializes the toolbox and installs an interceptor
 * for three click actions and one switch action. Any other action returns false and is left to the
 * toolbox. The two info actions build label/value lists from shop, account, build and screen data
 * and send them as JSON under "infoList" through a notification service. The ZIM socket action
 * opens an input dialog that stores or clears an IP override through IMManager, and its toasts say
 * a restart is needed. The object keeps no state of its own; it reads and writes through
 * ShopManager, AccountsManager, PrefUtils and IMManager.
 */
package com.dornevik.kdt.business.main

import android.app.Application
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.dornevik.kdt.core.utils.LogUtils
import com.dornevik.kdt.core.utils.ScreenUtils
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.app.AppUtil
import com.dornevik.kdt.medium.im.IMManager
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.utils.PrefUtils
import com.dornevik.kdt.overview.apprevision.util.AppListUtils
import com.youzan.mobile.weexmodule.WeexModuleManager
import com.youzan.mobile.zandeviceinfo.ZanDeviceInfoManager
import com.youzan.mobile.zanlubanbox.functions.baseinfo.InfoItem
import com.youzan.mobile.zanlubanbox.interfaces.OnFunctionItemClickInterceptor
import com.youzan.mobile.zanlubanbox.util.LubanBoxUtils
import com.youzan.wantui.dialog.interfaces.OnYzInputDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.dialog.utils.YzInputDialogMessageDialog

object LubanBoxManager {

    /**
     * Seven entries are always present. Parent kdtId is added only when it is above zero, and
     * store id and store name only when they are non-empty, so the list holds 7 to 10 items in a
     * fixed order.
     */
    private fun collectShopAccountInfo(): List<InfoItem> {
        return ArrayList<InfoItem>().apply {
            add(InfoItem("店铺名称", ShopManager.getTeam()))
            add(InfoItem("店铺kdtId", "${ShopManager.getKdtId()}"))
            if (ShopManager.getParentKdtId() > 0) {
                add(InfoItem("总店kdtId", "${ShopManager.getParentKdtId()}"))
            }
            add(InfoItem("店铺类型", ShopManager.getShopType()))
            if (!TextUtils.isEmpty(ShopManager.getStoreId())) {
                add(InfoItem("网点ID", ShopManager.getStoreId()))
            }
            if (!TextUtils.isEmpty(ShopManager.getStoreName())) {
                add(InfoItem("门店名称", ShopManager.getStoreName()))
            }
            add(InfoItem("当前账号", AccountsManager.getLastAccount()))
            add(InfoItem("昵称", AccountsManager.getNickname()))
            add(InfoItem("adminId", "${AccountsManager.getAdminId()}"))
            add(InfoItem("角色", getRoleName()))
        }
    }

    /**
     * Formats the role as "type (name)", for example type 3 gives "3 (核销员)". A type missing from
     * the map, such as 9, looks up null and reads "9 (null)".
     */
    private fun getRoleName(): String {
        val roleNameMap = mapOf(
                0 to "普通管理员",
                1 to "高级管理员",
                2 to "客服",
                3 to "核销员",
                4 to "网点管理员",
                5 to "零售连锁极简版财务",
                6 to "运营",
                7 to "财务",
                8 to "普通管理员",
                8 to "普通管理员",
                10 to "售前客服",
                14 to "零售连锁极简版核销员",
                15 to "商品管理员"
        )
        val roleType = AppListUtils.getUserRoleType().toInt()
        return "${roleType} (${roleNameMap[roleType]})"
    }

    /**
     * Mixes fixed labels and values with values read from the device-info manager, AppUtil and
     * ScreenUtils each time it is called, so the list reflects the moment of the click.
     */
    private fun collectBuildInfo(application: Application): List<InfoItem> {
        return ArrayList<InfoItem>().apply {
            add(InfoItem("当前分支", "master"))
            // Only the short form of the commit hash is shown.
            add(InfoItem("commit", "10a5be21919ef24134db82532b4c3cca01247068".subSequence(0, 8).toString()))
            add(InfoItem("构建类型", "release"))
            add(InfoItem("versionName", ZanDeviceInfoManager.getNetworkId()))
            add(InfoItem("versionCode", "${AppUtil.getVersionCode()}"))
            add(InfoItem("分辨率", "${ZanDeviceInfoManager.getDeviceFingerprint()}*${ZanDeviceInfoManager.getSerialNumber()}"))
            add(InfoItem("density", "${ScreenUtils.getDensity(application)}"))
            add(InfoItem("densityDpi", "${ScreenUtils.getDensityDpi(application)}"))
        }
    }

    /**
     * The interceptor is installed right after the toolbox is initialized. Its callbacks capture
     * application, which is later used as the context for the info notifications.
     */
    fun init(application: Application) {
        LubanBoxUtils.initialize(application)
        LubanBoxUtils.setFunctionItemClickInterceptor(object : OnFunctionItemClickInterceptor {
            // Returns true when the action was handled here.
            override fun interceptFunctionItemClick(context: Context, actionName: String?): Boolean {
                // Returning true tells the toolbox the action was consumed; false lets its default
                // handling run.
                when (actionName) {
                    "ZIMSocket" -> {
                        handleZIMSocketSet(context)
                        return true
                    }
                    "accountAndShopInfo" -> {
                        // The service is looked up on every click. If it is not registered,
                        // nothing is sent, but the action still returns true, so the toolbox does
                        // not fall back.
                        val infoGetter = WeexModuleManager.getInstance().getNotificationService("notification_lubanbox_info_get")
                        infoGetter?.let {
                            // Wraps the collected items in a fastjson array, so the payload is
                            // {"infoList": [...]} with one element per InfoItem.
                            val infoListArray = JSONArray(collectShopAccountInfo())
                            val json = JSONObject()
                            json.put("infoList", infoListArray)
                            it.notifyContextObservers(application, json)
                        }
                        return true
                    }
                    "baseInfo" -> {
                        // Same delivery path as the shop info above, but with build and screen
                        // data gathered at click time.
                        val infoGetter = WeexModuleManager.getInstance().getNotificationService("notification_lubanbox_info_get")
                        infoGetter?.let {
                            val infoListArray = JSONArray(collectBuildInfo(application))
                            val json = JSONObject()
                            json.put("infoList", infoListArray)
                            it.notifyContextObservers(application, json)
                        }
                        return true
                    }
                    else -> return false
                }
            }

            override fun interceptFunctionSwitchChange(context: Context, actionName: String?, checked: Boolean): Boolean {
                // Only this action is handled here; the switch state goes straight into LogUtils.
                // Any other switch returns false.
                if (actionName == "nativeLogSwitch") {
                    LogUtils.setEnabled(checked)
                    return true
                }
                return false
            }
        })
    }

    /**
     * Requires context to be a FragmentActivity, because the dialog is created from that type.
     */
    private fun handleZIMSocketSet(context: Context) {
        // The field is pre-filled with the stored override from default preferences. When none is
        // stored, a default host is shown instead.
        val currentIp = PrefUtils.getDefault().getStringOrEmpty("LubanBoxIP")
        YzInputDialogMessageDialog.create(context as FragmentActivity)
                .setTitle("ZIM SOCKET SETTING")
                .setMessage(null)
                .setCancelButton("取消")
                .setHintText("请输入IP")
                .setInputText(if (currentIp.isNullOrEmpty()) "messaging.example" else currentIp)
                .setOtherButtonAndListener("重置IP", object : OnYzInputDialogButtonClickListener {
                    // Reset stores an empty string as the override, whatever the field holds, then
                    // dismisses the dialog.
                    override fun onInputClick(dialog: YzBaseDialog?, v: View?, inputStr: String?): Boolean {
                        IMManager.setLubanBoxIp("")
                        Toast.makeText(context, "请重启App生效IP地址！", Toast.LENGTH_LONG).show()
                        dialog?.doDismiss()
                        return true
                    }
                })
                .setOkButtonAndListener("确定", object : OnYzInputDialogButtonClickListener {
                    override fun onInputClick(dialog: YzBaseDialog?, v: View?, inputStr: String?): Boolean {
                        // trim(' ') strips only spaces, so null, empty or all-space input shows an
                        // error toast. The dialog stays open because doDismiss is not called.
                        if (inputStr?.trim(' ').isNullOrEmpty()) {
                            Toast.makeText(context, "请输入正确的IP地址", Toast.LENGTH_SHORT).show()
                            return true
                        }
                        // The input is stored as typed, not trimmed, and the new IP only takes
                        // effect after a restart.
                        IMManager.setLubanBoxIp(inputStr ?: "")
                        Toast.makeText(context, "请重启App生效IP地址！", Toast.LENGTH_LONG).show()
                        dialog?.doDismiss()
                        return true
                    }
                })
                .show()
    }

}
