package com.dornevik.kdt.business

import android.app.Application
import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.shop.ShopManager
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport
import com.youzan.mobile.scrm.BizData
import com.youzan.mobile.scrm.entity.GuideInfo
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.zanbizmenu.BizMenu

/**
 * The app's side of the customer (scrm) SDK, set on SDKConfig.bizData at start: the session's
 * account, shop and staff role, read when asked, so the member forms, benefit cards and customer
 * pages follow sign-in and shop changes. Before sign-in every id is 0, every name empty and
 * every check false.
 */
class ScrmBizData(private val app: Application) : BizData {

    private val permissions: UserPermissionManage
        get() = UserPermissionManage.getInstance()

    /** The signed-in staff member (admin id). */
    override val userId: Long
        get() = AccountsManager.getUserId()

    /** The mobile number the account signed in with; the pages send it as the operator. */
    override val phone: String
        get() = AccountsManager.getAccount() ?: ""

    override val nickname: String
        get() = AccountsManager.getNickname() ?: ""

    /** The shop's id, which the cashier pages take as the shop code. */
    override val shopCode: String
        get() = ShopManager.getKdtId().toString()

    override val isLoggedIn: Boolean
        get() = AccountsManager.isLogin2()

    /**
     * A chain's headquarters: it picks the shops a card applies to, and paid member and benefit
     * cards are created by its branches or single shops.
     */
    override val isOwner: Boolean
        get() = ShopManager.isChainShop() && ShopManager.isShopRoleOne()

    /** The shop admins (senior, ordinary and type-8 admins). */
    override val isAdmin: Boolean
        get() = permissions.isAdmin()

    override val isMultiStore: Boolean
        get() = ShopManager.isMultistoreEnabled()

    /** The shop app's shops sell themselves; distribution supplier accounts are the retail app's. */
    override val isDistributor: Boolean
        get() = false

    override val shopName: String
        get() = ShopManager.getShopName() ?: ""

    override val teamLogo: String
        get() = ShopManager.getTeamLogo() ?: ""

    /** The store's name for a store account, else the shop's. */
    override val storeName: String
        get() = ShopManager.getShopOrStoreName() ?: ""

    override val shopId: Long
        get() = ShopManager.getKdtId()

    /** A shop of the shop app on its own (not a chain's branch): it manages its own members. */
    override val hasWscAccess: Boolean
        get() = !ShopManager.isBranchShop()

    override val isSuperAdmin: Boolean
        get() = permissions.isSuperAdmin()

    /** The roles that hold every member and benefit right (see UserPermissionManage). */
    override val isBoss: Boolean
        get() = permissions.hasBenefitPermission()

    /** The manager of one store of a chain. */
    override val isChainStore: Boolean
        get() = permissions.isChainStore()

    /** A staff member who is no shop admin: the member form lets them name the guide credited. */
    override val isStaff: Boolean
        get() = AccountsManager.isLogin2() && !permissions.isAdminRole()

    /** Retail shops call the staff credited with a member "销售员" rather than "导购员". */
    override val isEmployee: Boolean
        get() = ShopManager.isRetailLiteChainShop()

    override val roleType: Int
        get() = ShopManager.getRoleType()

    /** The signed-in staff member as the default guide of the members they create. */
    override val guideInfo: GuideInfo?
        get() {
            val adminId = AccountsManager.getAdminId()
            if (!isStaff || adminId == 0L) return null
            val name = AccountsManager.getStaffName()
            return GuideInfo(adminId, if (name.isNullOrEmpty()) nickname else name)
        }

    override val isRetailEnabled: Boolean
        get() = ShopManager.isRetailLiteChainShop()

    /** The last extra data and scene the pages handed over. */
    private var extraData: JSONObject? = null

    /**
     * The pages hand over the address of a rules page when its link is tapped: it opens in the
     * app's web page. Anything else is a token for the SDK's own requests (see [token]).
     */
    private var tokenOverride: String? = null

    override fun setToken(token: String) {
        if (token.startsWith("http://") || token.startsWith("https://")) {
            CoreSupport.getSupport(IWebSupport::class.java)?.openUrlWithIntent(app, token, Intent().apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("webview_link_url", token)
                putExtra("hasTitle", true)
            })
        } else {
            tokenOverride = token
        }
    }

    override fun token(): String = tokenOverride?.takeIf { it.isNotEmpty() } ?: AccountsManager.getToken() ?: ""

    /** When the session's token expires (ms since the epoch); 0 without a session. */
    override fun expireTime(): Long {
        val store = ZanAccount.services().accountStore()
        val saved = store.tokenSaveTimeMillis()
        val expiresIn = store.expiresInMillis()
        return if (saved <= 0L || expiresIn <= 0L) 0L else saved + expiresIn
    }

    /** A named permission (menu item key), checked against the staff member's menu permissions. */
    override fun hasPermission(permission: String): Boolean = BizMenu.checkMenuItem(permission)

    override fun hasPermissions(vararg ids: Long): Boolean = permissions.checkPermissions(*ids)

    override fun setExtraData(extraData: JSONObject?) {
        this.extraData = extraData
    }

    /** The "look up order" button hands over the card's order number: its order detail opens. */
    override fun setScene(scene: String?) {
        if (scene.isNullOrEmpty()) return
        ZanURLRouter.from(app)
                .setAction(Intent.ACTION_VIEW)
                .putExtra("state_order_id", scene)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setUri("wsc://order/detail")
                .navigate()
    }
}
