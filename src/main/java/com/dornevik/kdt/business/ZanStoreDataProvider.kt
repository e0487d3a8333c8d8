/*
 * Builds fastjson objects describing the current shop, app version, user and device for the store
 * module. Each call creates a new object filled from the shop, account and device singletons at
 * that moment, so the values follow the current login rather than any earlier snapshot.
 */
package com.dornevik.kdt.business

import android.os.Build
import com.alibaba.fastjson.JSONObject
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.app.AppUtil
import com.dornevik.kdt.medium.shop.ShopManager
import com.youzan.mobile.zandeviceinfo.ZanDeviceInfoManager
import com.youzan.mobile.zanstore.interfaces.IStoreDataProvider

class ZanStoreDataProvider : IStoreDataProvider {
    override fun getShopInfo(): JSONObject {
        val shopJson = JSONObject()
        shopJson["shopRole"] = ShopManager.getShopRole()
        shopJson["kdtId"] = ShopManager.getKdtId()
        // The headquarters id is taken from the parent kdt id.
        shopJson["hqKdtId"] = ShopManager.getParentKdtId()
        // The online kdt id is filled from the store id.
        shopJson["onlineKdtId"] = ShopManager.getStoreId()
        shopJson["shopName"] = ShopManager.getDisplayTeamName()
        shopJson["logo"] = ShopManager.getTeamLogo()
        return shopJson
    }

    override fun getAppInfo(): JSONObject {
        val shopJson = JSONObject()
        shopJson["appVersion"] = AppUtil.getVersionName()
        return shopJson
    }

    override fun getUserInfo(): JSONObject {
        val adminJson = JSONObject()
        adminJson["adminId"] = AccountsManager.getAdminId()
        // Both adminId and operatorId carry the same admin id.
        adminJson["operatorId"] = AccountsManager.getAdminId()
        adminJson["userName"] = AccountsManager.getNickname()
        adminJson["staffName"] = AccountsManager.getStaffName()
        // The mobile field is the last account used, which may be absent.
        adminJson["mobile"] = AccountsManager.getLastAccount()
        return adminJson
    }

    override fun getDeviceInfo(): JSONObject {
        val deviceJson = JSONObject()
        // A null device id becomes an empty string, so this key always holds a string.
        deviceJson["deviceId"] = ZanDeviceInfoManager.getDeviceId() ?: ""
        deviceJson["deviceType"] = ZanDeviceInfoManager.getModel()
        // deviceName takes the system Build.MODEL, kept alongside the info manager's model in
        // deviceType.
        deviceJson["deviceName"] = Build.MODEL
        return deviceJson
    }
}
