/*
 * Keeps live-shop settings in the default preferences and combines them with staff permission and
 * remote config to decide whether the live shop can be used. Most keys are prefixed with the shop
 * id, and the switches also with the admin id, so each shop or admin sees its own values after
 * switching. Guide flags held in fields live only in memory and reset with the process. It also
 * refreshes the staff role list from the remote staff service.
 */
package com.dornevik.kdt.medium.biz.live

import android.content.Context
import android.util.Log
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.permission.StaffResponse
import com.dornevik.kdt.medium.permission.StaffService
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.remote.ToastObserverWithOption
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.utils.PrefUtils
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer

object LiveSettingUtils {

    /** This object, for Java callers that reach it as LiveSettingUtils.instance. */
    @JvmField
    val instance: LiveSettingUtils = this


    /**
     * 是否显示直播商城引导
     */
    private var guideShown = false

    /**
     * 直播商城模式
     *
     * @param enable 是否开启直播商城
     */
    fun setLiveShopMode(enable: Int?) {
        // The mode is stored per shop. The analytics property uses the text form of the value, so
        // a null enable becomes the string null.
        PrefUtils.getDefault().putValue("${ShopManager.getKdtId()}_app_revision_live_shop_mode", enable)
        AnalyticsAPI.putProperty("isLiveShop", "$enable")
    }

    /**
     * Returns 0 when nothing is stored, so isLiveShopModeStored is needed to tell an unset mode
     * from a stored 0.
     */
    fun getLiveShopMode() = PrefUtils.getDefault().getInt("${ShopManager.getKdtId()}_app_revision_live_shop_mode", 0)

    fun isLiveShopModeStored() = PrefUtils.getDefault().contains("${ShopManager.getKdtId()}_app_revision_live_shop_mode")

    private var normalGuideShown = false

    fun setNormalGuideShown(enable: Boolean) {
        normalGuideShown = enable
    }


    fun isLiveShopSwitchOn(): Boolean {
        // Defaults to on when this shop and admin have never stored a value.
        return PrefUtils.getDefault().getBoolean("${ShopManager.getKdtId()}_${AccountsManager.getAdminId()}_app_revision_live_shop_switch", true)
    }

    fun setGuideShown(shown: Boolean) {
        guideShown = shown
    }

    fun isNormalGuideShown() = normalGuideShown

    /**
     * Also defaults to on, and is keyed per shop and admin like the live-shop switch.
     */
    fun isMiniPublishSwitchOn() = PrefUtils.getDefault().getBoolean("${ShopManager.getKdtId()}_${AccountsManager.getAdminId()}_app_revision_live_shop_mini_publish_switch", true)

    fun markNormalGuideShown() {
        // This key has no shop or admin prefix, so one flag covers every shop and admin.
        PrefUtils.getDefault().putValue("app_revision_live_shop_normal_guide_show", true)
    }

    fun setLiveShopSwitch(enable: Boolean) {
        PrefUtils.getDefault().putValue("${ShopManager.getKdtId()}_${AccountsManager.getAdminId()}_app_revision_live_shop_switch", enable)
    }

    fun usesOldApplications(): Boolean =
            try {
                // Only a config value of exactly 1 means old applications. A missing value reads
                // as the default 0, and any exception gives false.
                ConfigCenter.getInstance().getInt("com.youzan.wsc.applications", "use_old_applications", 0) == 1
            } catch (e: Exception) {
                false
            }

    fun isLiveShopEnabled(): Boolean {
        // Any mode other than 1, including the default 0, means disabled.
        return 1 == getLiveShopMode()
    }

    fun setMiniPublishSwitch(enable: Boolean) {
        PrefUtils.getDefault().putValue("${ShopManager.getKdtId()}_${AccountsManager.getAdminId()}_app_revision_live_shop_mini_publish_switch", enable)
    }

    fun canUseLiveShop(): Boolean {
        // Permission and remote config are checked only after both local settings pass. For
        // example, mode 1, switch on, live permission granted and config 0 gives true, while
        // config 1 gives false.
        if (isLiveShopEnabled() && isLiveShopSwitchOn()) {
            UserPermissionManage.getUserPermissionManage().let {
                return it.hasLivePermission() && !usesOldApplications()
            }
        } else {
            return false
        }
    }

    fun setGuideDialogShown(shown: Boolean) {
        PrefUtils.getDefault().putValue("${ShopManager.getKdtId()}_${AccountsManager.getAdminId()}_app_revision_live_shop_guide_dialog", shown)
    }

    /**
     * 重新拿一波角色列表信息
     */

    /** Same as [requestLastestRoleList]. */
    fun requestLatestRoleList(context: Context?) = requestLastestRoleList(context)

    fun requestLastestRoleList(context: Context?) {
        // A null context, or no logged-in account, sends no request.
        if (context == null) return
        val accountStore = ZanAccount.services().accountStore()
        if (accountStore.isLogin) {
            Log.i("AppRevision", "staff info request after shop choose:requestLastestRoleList")
            val userPermissionManage = UserPermissionManage.getUserPermissionManage()
            // Permission state is reset before the request is sent, not when it returns.
            userPermissionManage.reset()
            CarmenServiceFactory.createService(StaffService::class.java).getStaffInfo("wsc")
                    .compose(RemoteTransformer(context))
                    .subscribe(object : ToastObserverWithOption<StaffResponse>(context, false) {
                        override fun onNext(value: StaffResponse) {
                            // A null response, null roles or an empty list all count as size 0 and
                            // clear the stored role list.
                            if (value.response?.roles?.size ?: 0 > 0) {
                                // The first role's company id goes to both ShopManager and the
                                // permission manager before the whole list is stored.
                                ShopManager.setCompanyId(value.response.roles[0].companyId)
                                UserPermissionManage.getUserPermissionManage().setCompanyId(value.response.roles.get(0).companyId)
                                ShopManager.updateRoleList(value.response.roles)
                            } else {
                                ShopManager.clearRoleList()
                            }
                        }
                    })
        }
    }


}
