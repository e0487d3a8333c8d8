/*
 * Gives the feedback SDK identity and app details, each read on demand from the shop, account,
 * config and push singletons. The class keeps no state of its own, so every call reflects whatever
 * those singletons hold at that moment.
 */
package com.dornevik.kdt.business

import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.app.AppConfig
import com.dornevik.kdt.medium.app.AppUtil
import com.dornevik.kdt.medium.shop.ShopManager
import com.youzan.mobile.push.ZanPush
import com.youzan.mobile.zanfeedback.InfoFetcher

class InfoFetcherImpl : InfoFetcher {
    override fun getShopId(): Long {
        return ShopManager.getKdtId()
    }

    override fun getUserId(): Long {
        return AccountsManager.getAdminId()
    }

    /**
     * A fixed environment label, declared without override, so it is not part of the InfoFetcher
     * contract.
     */
    fun getEnv(): String {
        return "prod"
    }

    override fun getUserPhone(): String {
        // With no stored last account this returns an empty string instead of null.
        return AccountsManager.getLastAccount() ?: ""
    }

    override fun getAppName(): String {
        return APPNAME
    }

    override fun getSessionId(): String? {
        return null
    }

    override fun getAppKey(): String {
        return AppConfig.clientId
    }

    override fun getDeviceId(): String {
        // An empty string stands in while the push token is still null.
        return ZanPush.token ?: ""
    }

    companion object {
        const val APPNAME = "wsc"
    }

    override fun getClientType(): Int {
        // A hyphen in the version name marks type 1, so "5.2.0-beta" gives 1 and "5.2.0" gives 0.
        return if (AppUtil.getVersionName().contains("-")) {
            1
        } else {
            0
        }
    }

    override fun getChannel(): String {
        return AppUtil.getChannel()
    }

    fun getAppSecret(): String {
        return AppConfig.clientSecret
    }
}
