package com.dornevik.kdt.business

import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.shop.ShopManager
import com.youzan.mobile.tabmine.YzBizTabMineSDK

/**
 * The signed-in account as the mine tab shows it (YzBizTabMineSDK.accountConfig, set at start).
 * Its header is built as YzMineAccountInfoData(accountToken, accountKey, accountId), that is
 * (name, role name, mobile), so each member answers what the header shows in its place; the
 * account type (level) decides which gift-benefit entries an owner sees.
 */
object TabMineAccountConfig : YzBizTabMineSDK.AccountConfig {

    /** Shown as the mobile number under the name. */
    override val accountId: String?
        get() = AccountsManager.getAccount()

    /** Shown as the account's name: the staff name in the shop, else the nickname. */
    override val accountToken: String?
        get() = AccountsManager.getStaffName()?.takeIf { it.isNotEmpty() } ?: AccountsManager.getNickname()

    /** Carried as the role name. */
    override val accountKey: String?
        get() = UserPermissionManage.getRoleName()

    /** The staff member's account level (role type: 0, 1 and 8 the admins, 7 finance, 15 goods). */
    override val accountType: Int
        get() = ShopManager.getAccountLevel()
}
