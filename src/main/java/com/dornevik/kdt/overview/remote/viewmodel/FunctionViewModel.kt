/*
 * Builds the list of workbench shortcut entries a user may see, each made of a title, an icon
 * reference and a route, and publishes it through setData as a WorkBenchEntity. refreshFunctions
 * empties the shared functionEntities list and refills it from one of three permission rule sets,
 * chosen by shop kind. It then hands off to loadChannelFunctions, which for simplified shops waits
 * on a remote channel lookup that can append one config-driven entry before publishing; for other
 * shops it publishes at once. workBenchEntity is built once from functionEntities, and the code
 * refills that one list in place rather than building a new entity.
 */
package com.dornevik.kdt.overview.remote.viewmodel

import android.arch.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.medium.http.BaseViewModel
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.permission.WscPermissions
import com.dornevik.kdt.medium.permission.store.StoreTabPermission
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserverWithOption
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.overview.model.FunctionEntity
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.ShopService
import com.dornevik.kdt.overview.remote.response.FunctionItemData
import com.dornevik.kdt.overview.remote.response.ShopChannelResponse
import com.dornevik.print.wscprint.config.PrintConfig
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Keeps no state beyond the entry list and a lazily built service; each refresh rebuilds the list
 * from the current permission and shop state.
 */
class FunctionViewModel : BaseViewModel<WorkBenchEntity>() {

    /**
     * Clearing first makes each call start from an empty list, so repeated refreshes do not
     * duplicate entries. Branches are tested in order: simplified shops first, then edu-topic
     * shops whose role is not one or two, then all others. An edu-topic shop with role one or two
     * therefore falls into the general branch.
     */
    fun refreshFunctions() {
        functionEntities.clear()

        if (ShopManager.isSimplified()) {
            // 店铺管理
            if (UserPermissionManage.getUserPermissionManage().storeTabPermission.optionC || UserPermissionManage.getUserPermissionManage().isAdmin()) {
                functionEntities.add(
                    FunctionEntity(
                        "店铺管理",
                        "res://ic_shop_manager",
                        "wsc://shop/management"
                    )
                )
            }

            // 商品管理
            if (UserPermissionManage.getUserPermissionManage().storeTabPermission.optionD || UserPermissionManage.getUserPermissionManage().isAdmin() && WscPermissions.hasPermission(
                    104106101L
                )) {
                // The condition above groups as optionD || (isAdmin() && hasPermission(...)),
                // because && binds tighter than ||. An admin without that permission gets no goods
                // entry, unlike the shop-management entry, which admins get without a permission
                // check.
                val entity = FunctionEntity("商品管理", "res://ic_goods_manage", "youzan://goods/onlinelist")
                if (UserPermissionManage.getUserPermissionManage().isStoreAccount()) {
                    entity.action = "wsc://store/goods?store_id=${ShopManager.getStoreId()}"
                }
                functionEntities.add(entity)
            }

            // 订单管理
            if (UserPermissionManage.getUserPermissionManage().storeTabPermission.optionE || UserPermissionManage.getUserPermissionManage().isAdmin() && WscPermissions.hasPermission(
                    104107101L
                )) {
                // Same grouping as the goods check: optionE alone is enough; otherwise the user
                // must be an admin and also hold the listed permission.
                functionEntities.add(
                    FunctionEntity(
                        "订单管理",
                        "res://ic_order_manage",
                        "wsc://trade/order/list"
                    )
                )
            }

            // 资产
            if (UserPermissionManage.getUserPermissionManage().storeTabPermission.optionH || UserPermissionManage.getUserPermissionManage().isAdmin() && WscPermissions.hasPermission(
                    102101101L
                )) {
                functionEntities.add(
                    FunctionEntity(
                        "资产",
                        "res://ic_shop_assets",
                        "youzan://finance/container"
                    )
                )
            }

            // Store detail depends on optionK only; admin status does not grant it here.
            if (UserPermissionManage.getUserPermissionManage().storeTabPermission.optionK) {
                val entity = FunctionEntity("网点详情",
                    "res://ic_function_store",
                    "wsc://store/detail")
                if (UserPermissionManage.getUserPermissionManage().isStoreAccount()) {
                    entity.action = "wsc://store/detail?store_id=${ShopManager.getStoreId()}"
                }
                functionEntities.add(entity)
            }

            // The whitelist is read as one comma-separated string with default "[]". Since "[]" is
            // not empty, the split still runs and produces the single piece "[]".
            val shopIds = ConfigCenter.getInstance().getConfig("wsc-app", "simplify_shop_whitelist", "[]")

            if (shopIds.isNotEmpty()) {
                // Pieces are compared untrimmed against the shop id as text: "12,34" matches a
                // shop whose id is 34, but "12, 34" yields " 34", which does not match.
                val split = shopIds.split(",")
                for (id in split) {
                    if (id == ShopManager.getKdtId().toString()) {
                        // 营销权限
                        if (UserPermissionManage.getUserPermissionManage().fullPermission.marketingPermission.enabled || UserPermissionManage.getUserPermissionManage().isAdmin()) {
                            functionEntities.add(
                                FunctionEntity(
                                    "应用",
                                    "res://ic_marketing",
                                    "https://weex.shop.example/mobile/ebiz-weex/market-functions.html"
                                )
                            )
                        }
                        // Stopping at the first match adds the marketing entry at most once when
                        // the id is repeated; the loop stops here even if the permission check
                        // failed.
                        break
                    }
                }
            }
        } else if (ShopManager.isEduTopic() && !ShopManager.isShopRoleOneOrTwo()) {
            // 店铺管理
            if (storeTabPermission.optionC || isAdminUser) {
                // This branch reads permissions through the storeTabPermission and isAdminUser
                // getters, which fetch current values on every access, so they agree with the
                // explicit manager calls in the simplified branch.
                functionEntities.add(
                FunctionEntity(
                    "店铺管理",
                    "res://ic_shop_manager",
                    "wsc://shop/management"
                )
                )
            }

            // 线索管理
            if (WscPermissions.hasPermission(104113101L)) {
                // The edu entries below depend only on their permission ids, with no tab option or
                // admin fallback.
                functionEntities.add(
                FunctionEntity(
                    "线索管理",
                    "res://ic_function_clues_manage",
                    "wsc://edu/webview/clue"
                )
                )
            }

            // 办理报名
            if (WscPermissions.hasPermission(104114101L)) {
                functionEntities.add(
                FunctionEntity(
                    "办理报名",
                    "res://ic_function_sign",
                    "wsc://edu/weex/signup"
                )
                )
            }

            // 课程表
            if (WscPermissions.hasPermission(104115101L) ) {
                functionEntities.add(
                FunctionEntity(
                    "课程表",
                    "res://ic_function_classes",
                    "wsc://edu/webview/class"
                )
                )
            }

            // 数据统计
            if (storeTabPermission.optionI || WscPermissions.hasPermission(
                    101101101L,
                    101102101L,
                    101103101L,
                    101104101L
                )) {
                functionEntities.add(
                FunctionEntity(
                    "数据统计",
                    "res://ic_data_analytics",
                    "wsc://data/center"
                )
                )
            }

            // 订单管理
            if (storeTabPermission.optionE || WscPermissions.hasPermission(
                    104107101L
                )) {
                functionEntities.add(
                FunctionEntity(
                    "订单管理",
                    "res://ic_order_manage",
                    "wsc://trade/order/list"
                )
                )
            }

            // 资产
            if (storeTabPermission.optionH || WscPermissions.hasPermission(
                    102101101L
                )) {
                functionEntities.add(
                FunctionEntity(
                    "资产",
                    "res://ic_shop_assets",
                    "youzan://finance/container"
                )
                )
            }

            // 营销权限
            if (UserPermissionManage.getUserPermissionManage().fullPermission.marketingPermission.enabled || isAdminUser) {
                // Same marketing route as in the other branches, under a different title.
                functionEntities.add(
                FunctionEntity(
                    "全部",
                    "res://ic_marketing",
                    "https://weex.shop.example/mobile/ebiz-weex/market-functions.html"
                )
                )
            }
        } else {
            // 店铺管理
            if (storeTabPermission.optionC || isAdminUser) {
                // The general branch covers ordinary shops and edu-topic shops with role one or
                // two; several later entries are withheld from role one or two.
                functionEntities.add(
                    FunctionEntity(
                        "店铺管理",
                        "res://ic_shop_manager",
                        "wsc://shop/management"
                    )
                )
            }

            // 商品管理
            if (storeTabPermission.optionD || WscPermissions.hasPermission(
                    104106101L
                )) {
                val entity = FunctionEntity(
                    "商品管理",
                    "res://ic_goods_manage",
                    "youzan://goods/onlinelist"
                )
                if (UserPermissionManage.getUserPermissionManage().isStoreAccount()) {
                    entity.action = "wsc://store/goods?store_id=${ShopManager.getStoreId()}"
                }
                functionEntities.add(entity)
            }

            // 订单管理
            if (storeTabPermission.optionE || WscPermissions.hasPermission(
                    104107101L
                )
            ) {
                functionEntities.add(
                    FunctionEntity(
                        "订单管理",
                        "res://ic_order_manage",
                        "wsc://trade/order/list"
                    )
                )
            }

            // 客户管理
            if (storeTabPermission.optionM || WscPermissions.hasPermission(
                    109101101L,
                    109102101L,
                    109103101L,
                    109104101L
                )
            ) {
                functionEntities.add(
                    FunctionEntity(
                        "客户管理",
                        "res://ic_customer_manage",
                        "https://weex.shop.example/mobile/ebiz-weex/customer-home.html"
                    )
                )
            }

            // 数据统计
            if ((storeTabPermission.optionI || WscPermissions.hasPermission(
                    101101101L,
                    101102101L,
                    101103101L,
                    101104101L
                ))&&!ShopManager.isShopRoleOneOrTwo()) {
                // The extra parentheses let role one or two veto the entry even when optionI or
                // the permission check passes.
                functionEntities.add(
                    FunctionEntity(
                        "数据统计",
                        "res://ic_data_analytics",
                        "wsc://data/center"
                    )
                )
            }

            // 资产
            if ((storeTabPermission.optionH || WscPermissions.hasPermission(
                    102101101L
                ))&&!ShopManager.isShopRoleOneOrTwo()) {
                functionEntities.add(
                    FunctionEntity(
                        "资产",
                        "res://ic_shop_assets",
                        "youzan://finance/container"
                    )
                )
            }

            if (storeTabPermission.optionK&&!ShopManager.isShopRoleOneOrTwo()) {
                val entity = FunctionEntity("网点详情",
                    "res://ic_function_store",
                    "wsc://store/detail")
                if (UserPermissionManage.getUserPermissionManage().isStoreAccount()) {
                    entity.action = "wsc://store/detail?store_id=${ShopManager.getStoreId()}"
                }
                functionEntities.add(entity)
            }

            // 扫码核销
            if (storeTabPermission.optionG || WscPermissions.hasPermission(
                    104104101L
                )) {
                // Scan verification has no role guard, so roles one and two keep it.
                functionEntities.add(
                    FunctionEntity(
                        "扫码核销",
                        "res://ic_scan_code",
                        "wsc://verify/scan?qrCodeMode=2&title=验证&request_code=11"
                    )
                )
            }

            // 营销权限
            if ((UserPermissionManage.getUserPermissionManage().fullPermission.marketingPermission.enabled || isAdminUser) && !ShopManager.isShopRoleOneOrTwo()) {
                functionEntities.add(
                    FunctionEntity(
                        "应用",
                        "res://ic_marketing",
                        "https://weex.shop.example/mobile/ebiz-weex/market-functions.html"
                    )
                )
            }

            if (UserPermissionManage.getUserPermissionManage().isStoreAccount()&&!ShopManager.isShopRoleOneOrTwo()) {
                // Store data is granted by account type and role alone, with no tab option or
                // permission id.
                functionEntities.add(
                    FunctionEntity(
                        "网点数据",
                        "res://ic_function_store_data",
                        "wsc://data/salesNetwork/statistics")
                )
            }

            if (storeTabPermission.optionL&&!ShopManager.isShopRoleOneOrTwo()) {
                // Both cases share the title and icon. PrintConfig decides at refresh time whether
                // the plan route or the setting route is used, so a change to it shows only on the
                // next refresh.
                if (PrintConfig.instance.isPrintPlanEnabled()) {
                    functionEntities.add(FunctionEntity("打印方案", "res://ic_function_print", "wsc://print/plan"))
                } else {
                    functionEntities.add(FunctionEntity("打印方案", "res://ic_function_print", "wsc://print/setting"))
                }
            }

            if (UserPermissionManage.getUserPermissionManage().isStoreAccount()&&!ShopManager.isShopRoleOneOrTwo()) {
                // The entity is created for every store account outside roles one and two, but it
                // is added only when the multistore type equals 2 and multistore is enabled;
                // otherwise it is dropped.
                val entity = FunctionEntity(
                    "网点收款",
                    "res://ic_function_store_cash",
                    "wsc://cashier/cashdesk")
                if (2 == ShopManager.getMultistoreType() && ShopManager.isMultistoreEnabled()) {
                    functionEntities.add(entity)
                }
            }

            // An edu-topic shop reaches the general branch only with role one or two, so these
            // entries are appended after the general ones for those roles only.
            if (ShopManager.isEduTopic()) {
                if (WscPermissions.hasPermission(104113101L)) {
                    functionEntities.add(
                    FunctionEntity(
                        "线索管理",
                        "res://ic_function_clues_manage",
                        "wsc://edu/webview/clue"
                    )
                    )
                }

                if (WscPermissions.hasPermission(104115101L)) {
                    functionEntities.add(
                    FunctionEntity(
                        "课程表",
                        "res://ic_function_classes",
                        "wsc://edu/webview/class"
                    )
                    )
                }

                if (WscPermissions.hasPermission(103107101L)) {
                    functionEntities.add(
                    FunctionEntity(
                        "家校圈",
                        "res://ic_function_home_school_circle",
                        "wsc://edu/webview/circle"
                    )
                    )
                }

                // Sign-up is further limited to role two.
                if (ShopManager.isShopRoleTwo() && WscPermissions.hasPermission(
                        104114101L
                    )) {
                    functionEntities.add(
                    FunctionEntity(
                        "办理报名",
                        "res://ic_function_sign",
                        "wsc://edu/weex/signup"
                    )
                    )
                }
            }

        }

        // Must run after the list is built, because it may append one more entry and is the step
        // that publishes the list.
        loadChannelFunctions()
    }

    /**
     * Non-simplified shops publish immediately with no network call. For simplified shops,
     * publishing happens in onResponseError or onComplete, so an entry appended in onNext is
     * already in the list when setData runs.
     */
    private fun loadChannelFunctions() {
        if (!ShopManager.isSimplified()) {
            setData(workBenchEntity)
            return
        }

        // The request runs on the io scheduler and its callbacks on the main thread, so the append
        // in onNext happens on the main thread.
        shopService
                .getSourceChannel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2<ShopChannelResponse>(BaseApplicationLike.appInstance()))
                .subscribe(object : ToastObserverWithOption<ShopChannelResponse>(BaseApplicationLike.appInstance(), false) {
                    // Without this setData, a response error would leave the rebuilt list
                    // unpublished.
                    override fun onResponseError(e: ErrorResponseException) {
                        super.onResponseError(e)
                        setData(workBenchEntity)
                    }

                    override fun onNext(value: ShopChannelResponse) {
                        super.onNext(value)
                        // A null response or channel skips the config lookup; only the channel
                        // value 1 triggers it.
                        value.response?.sourceChannel?.let { channel ->
                            if (channel == 1) {
                                val customMenuItemsJson = ConfigCenter
                                        .getInstance()
                                        .getConfig("wsc-app", "workbench-custom-menu-items", "[]")
                                val gson = Gson()
                                // Malformed JSON falls back to an empty list; a null result from
                                // Gson is handled by the safe call below.
                                var customMenuItemsList: List<FunctionItemData>? = try {
                                    gson.fromJson(customMenuItemsJson, object : TypeToken<List<FunctionItemData>?>() {}.type)
                                } catch (e: Exception) {
                                    ArrayList<FunctionItemData>()
                                }

                                customMenuItemsList?.let {
                                    for (item in it) {
                                        // Only the item with id "kuaishou-goods-review" is used;
                                        // any other items in the config are ignored.
                                        if ("kuaishou-goods-review" == item.id) {
                                            // Skipping when an existing action already contains
                                            // this route stops the same entry from being added
                                            // twice.
                                            if (!containsFunction(item.route)) {
                                                functionEntities.add(FunctionEntity(item.title, item.icon, item.route))
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }

                    // Publishing in onComplete rather than in onNext means setData runs once,
                    // after any append.
                    override fun onComplete() {
                        super.onComplete()
                        setData(workBenchEntity)
                    }
                })

    }

    /**
     * Created on first use, which only the simplified-shop path reaches.
     */
    private val shopService: ShopService by lazy { CarmenServiceFactory.createService(ShopService::class.java) }

    /**
     * Cleared and refilled in place on each refresh; the public getter returns this same live
     * list.
     */
    val functionEntities: MutableList<FunctionEntity> = ArrayList()

    /**
     * Must stay below functionEntities: property initializers run in declaration order, so
     * declaring it earlier would capture a null reference.
     */
    val workBenchEntity = WorkBenchEntity("function", functionEntities)

    private fun containsFunction(action: String?): Boolean {
        return action?.let { action ->
            functionEntities.any {
                it.action?.contains(action) == true
            }
        } ?: false
    }

    /**
     * Refreshes only on an explicit true; false and null are ignored.
     */
    private val refreshObserver = Observer<Boolean> {
        if (it == true) {
            refreshFunctions()
        }
    }

    companion object

    /**
     * Read from the manager on each access rather than cached, so it reflects permission changes
     * between refreshes.
     */
    private val storeTabPermission: StoreTabPermission
        get() = UserPermissionManage.getUserPermissionManage().storeTabPermission

    private val isAdminUser: Boolean
        get() = UserPermissionManage.getUserPermissionManage().isAdmin()
}
