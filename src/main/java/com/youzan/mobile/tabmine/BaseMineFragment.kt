/*
 * Abstract base fragment that gathers account, shop and menu data and passes it to display hooks
 * implemented by subclasses. On resume, and whenever it becomes unhidden, refreshData reads the
 * account config from YzBizTabMineSDK and requests the menus from TabMineService, sending 1 for
 * shop owners and 2 otherwise. The response becomes grid and linear item groups, filtered by
 * account type or permission according to the shopOwner flag that subclasses set through
 * setShopOwner. If a request fails before any has succeeded, a placeholder linear group and the
 * shop info from the SDK config are shown instead.
 */
package com.youzan.mobile.tabmine

import android.support.v4.app.Fragment
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.tabmine.remote.TabMineMenusResponse
import com.youzan.mobile.tabmine.remote.TabMineService
import com.youzan.mobile.tabmine.widgets.entity.YzMineAccountInfoData
import com.youzan.mobile.tabmine.widgets.entity.YzMineItemData
import com.youzan.mobile.tabmine.widgets.entity.YzMineItemGroupData
import com.youzan.mobile.tabmine.widgets.entity.YzMineNumberItemData
import com.youzan.mobile.tabmine.widgets.entity.YzMineShopInfoData
import io.reactivex.disposables.Disposable

abstract class BaseMineFragment : Fragment() {
    /**
     * Created lazily, so the service is built on the first menu fetch, not when the fragment is
     * constructed.
     */
    private val tabMineService: TabMineService by lazy {
        CarmenServiceFactory.createService(TabMineService::class.java)
    }

    private var menuRequest: Disposable? = null
    private var accountInfo: YzMineAccountInfoData? = null
    /**
     * Chooses both the request parameter and which visibility rules apply; a change only takes
     * effect on the next refresh.
     */
    private var shopOwner = true
    /**
     * Once true it stays true, so later request errors leave the menus already shown in place
     * instead of showing the placeholders again.
     */
    private var menusLoaded = false

    abstract fun showAccountInfo(accountInfo: YzMineAccountInfoData)
    abstract fun showShopInfo(shopInfo: YzMineShopInfoData)
    abstract fun showRoleName(roleName: String?)
    abstract fun showGridGroups(groups: List<YzMineItemGroupData>?)
    abstract fun showLinearGroups(groups: List<YzMineItemGroupData>?)
    abstract fun setRefreshing(refreshing: Boolean)
    abstract fun createEmptyGroup(): YzMineItemGroupData

    /**
     * Uses only the SDK shop config; when that config is null, both name and tag are null. The
     * menu error path uses this as its fallback.
     */
    protected fun loadShopInfo() {
        val shopInfoData = YzMineShopInfoData(
            shopName = YzBizTabMineSDK.shopConfig?.shopName,
            shopTag = YzBizTabMineSDK.shopConfig?.shopId
        )
        showShopInfo(shopInfoData)
    }

    @AutoTrackInstrumented
    override fun onDestroy() {
        AutoTrackHelper.trackFragmentDestroy(this)
        super.onDestroy()
        // Disposing the pending request here keeps its callbacks from calling the show hooks on a
        // destroyed fragment.
        menuRequest?.dispose()
    }

    @AutoTrackInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        AutoTrackHelper.trackOnHiddenChanged(this, hidden)
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // A fragment switched with show/hide gets no new onResume, so becoming visible must
            // trigger the refresh itself.
            refreshData()
        }
    }

    @AutoTrackInstrumented
    override fun onResume() {
        AutoTrackHelper.trackFragmentResume(this)
        super.onResume()
        refreshData()
    }

    /**
     * Account info is shown at once from local config, while the menus arrive later from the
     * asynchronous request.
     */
    protected fun refreshData() {
        loadAccountInfo()
        fetchMenus()
    }

    private fun loadAccountInfo() {
        // With no account config, nothing is shown and accountInfo keeps its previous value.
        YzBizTabMineSDK.accountConfig?.let { accountConfig ->
            accountInfo = YzMineAccountInfoData(
                accountConfig.accountToken,
                accountConfig.accountKey,
                accountConfig.accountId
            )
            showAccountInfo(accountInfo!!)
        }
    }

    private fun fetchMenus(clearEmpty: Boolean = true) {
        // Each call disposes the previous menuRequest before replacing it, so only the latest
        // refresh from onResume or onHiddenChanged delivers results; it is disposed in onDestroy.
        menuRequest?.dispose()
        // refreshData calls this with the default clearEmpty of true, so each success also
        // replaces the shop info with the server's copy.
        menuRequest = tabMineService.getTabMineMenus(if (shopOwner) 1 else 2)
            .compose(RemoteTransformer(context))
            .subscribe(
                { response ->
                    if (clearEmpty) showShopInfo(response.getShopInfo())
                    showRoleName(response.response?.roleName)
                    showGridGroups(extractGridGroups(response))
                    // extractLinearGroups falls back to one empty group when the field is null, so
                    // this branch only runs for an empty list from the server. The groups are
                    // mapped a second time on the next line.
                    if (extractLinearGroups(response).isNullOrEmpty()) {
                        showLinearGroups(listOf(createEmptyGroup()))
                    } else {
                        showLinearGroups(extractLinearGroups(response))
                    }
                    menusLoaded = true
                    setRefreshing(true)
                },
                {
                    // Only the first load falls back, for the reason given at menusLoaded.
                    if (!menusLoaded) {
                        showLinearGroups(listOf(createEmptyGroup()))
                        loadShopInfo()
                        setRefreshing(false)
                    }
                }
            )
    }

    /**
     * Missing string fields become empty strings, while the three lifecycle fields stay nullable.
     */
    fun TabMineMenusResponse.getShopInfo(): YzMineShopInfoData {
        val shopInfo = this.response?.shopInfo
        return YzMineShopInfoData(
            shopInfo?.shopName ?: "",
            shopInfo?.shopLogo ?: "",
            shopInfo?.shopTag ?: "",
            shopInfo?.shopExpiredTime ?: "",
            shopInfo?.shopYearsTagIcon ?: "",
            shopInfo?.welfareShopIconUrl ?: "",
            shopInfo?.lifecycleState,
            shopInfo?.lifecycleStateText,
            shopInfo?.stateActionTitle
        )
    }

    /**
     * Items with non-empty text become number items that carry the type and the text. For example,
     * text "3" gives a YzMineNumberItemData, while null or "" gives a plain YzMineItemData. A
     * group with null items keeps null.
     */
    private fun extractGridGroups(response: TabMineMenusResponse): List<YzMineItemGroupData>? {
        return response.response?.gridMenuGroups?.filter { g ->
            isGroupVisible(g)
        }?.map {
            YzMineItemGroupData(
                it.title,
                it.items?.map { item ->
                    if (!item.text.isNullOrEmpty()) {
                        YzMineNumberItemData(
                            item.title,
                            null,
                            item.iconUrl,
                            item.actionUrl,
                            item.type,
                            item.text
                        )
                    } else {
                        YzMineItemData(
                            item.title,
                            null,
                            item.iconUrl,
                            item.actionUrl
                        )
                    }
                }
            )
        }
    }

    /**
     * Only the items are filtered here, through isItemVisible; every group is kept, even when all
     * of its items are filtered out.
     */
    private fun extractLinearGroups(response: TabMineMenusResponse): List<YzMineItemGroupData>? {
        return response.response?.linearMenuGroups?.map {
            YzMineItemGroupData(
                it.title,
                it.items?.map { item ->
                    YzMineItemData(
                        item.title,
                        null,
                        item.iconUrl,
                        item.actionUrl,
                        item.hasRedDot,
                        item.content,
                        item.type
                    )
                }?.filter { item ->
                    isItemVisible(item)
                }
            )
        }?: listOf(createEmptyGroup())
    }

    // Gift-benefit groups depend on the account type for shop owners and on a permission otherwise.
    private fun isGroupVisible(group: TabMineMenusResponse.MenuGroup): Boolean {
        return when {
            // For shop owners, the group is shown only if accountType is present and is one of the
            // listed values. The inner return exits the method directly.
            shopOwner && group.title == "礼包权益"-> {
                val accountTye = YzBizTabMineSDK.accountConfig?.accountType
                return (accountTye != null &&
                        (accountTye == 0 || accountTye == 8 || accountTye == 1 || accountTye == 7))
            }
            // For other roles, the permission decides, and a missing permissionCheck hides the
            // group.
            !shopOwner && group.title == "礼包权益" -> {
                YzBizTabMineSDK.permissionCheck?.hasPermission("PERM_SETTING_GIFT_RIGHT_READ")?: false
            }
            else -> true
        }
    }

    // Some menu items are only shown for certain account types or permissions.
    protected fun isItemVisible(item: YzMineItemData?): Boolean {
        // A null item is never shown.
        if (item == null) return false
        return when {
            // A null accountType fails every comparison, so the item is hidden when the account
            // config is missing.
            shopOwner && "dash_common_app_pick_item" == item.type -> {
                val accountTye = YzBizTabMineSDK.accountConfig?.accountType
                return accountTye == 0 || accountTye == 1 || accountTye == 8 || accountTye == 15
            }
            // For these non-owner items, a missing permissionCheck hides the item rather than
            // showing it.
            !shopOwner && "business_bbs" == item.type -> {
                YzBizTabMineSDK.permissionCheck?.hasPermission("PERM_BBS_READ") ?: false
            }
            !shopOwner && "my_customer" == item.type -> {
                YzBizTabMineSDK.permissionCheck?.hasPermission("PERM_CUSTOMER_VISIT_READ") ?: false
            }
            !shopOwner && "shopping_guide_my_card" == item.type -> {
                YzBizTabMineSDK.permissionCheck?.hasPermission("PERM_GUIDE_AI_CARD") ?: false
            }
            !shopOwner && "shopping_guide_dynamic" == item.type -> {
                YzBizTabMineSDK.permissionCheck?.hasPermission("PERM_GUIDE_AI_CARD") ?: false
            }
            else -> true
        }
    }


    /**
     * Only stores the flag; it neither refetches nor re-filters what is already shown.
     */
    protected fun setShopOwner(shopOwner: Boolean) {
        this.shopOwner = shopOwner
    }


    protected fun isShopOwner(): Boolean = this.shopOwner

}
