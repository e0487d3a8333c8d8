package com.dornevik.kdt.medium.im

import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.shop.ShopManager
import com.youzan.mobile.zanim.Role
import com.youzan.mobile.zanim.config.IMUserConfig

class WSCIMUserConfig : IMUserConfig {
    override fun getUserId(): String {
        return ShopManager.getKdtId().toString()
    }

    override fun getDeviceId(): String {
        return AccountsManager.getAdminId().toString()
    }

    override fun getRole(): Role {
        return if (UserPermissionManage.getInstance().isAdmin()) Role.ADMIN else Role.CUSTOMER
    }

    override fun getNickname(): String {
        return AccountsManager.getNickname()
    }

    override fun getAvatarUrl(): String {
        return AccountsManager.getAdminAvatar()
    }

    override fun getAccessToken(): String? {
        return ShopManager.getStoreId()
    }
}
