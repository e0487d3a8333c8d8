/*
 * Works out the shop's business line, role and permission codes from ShopManager and
 * UserPermissionManage, and uses them to decide which app-list items are shown or blocked. Clicks
 * from the app list or global search go through handleRestrictedBiz first, then
 * onCmpItemClick/routeAppUrl, which turns the item's descUrl into a route, a web page or a
 * third-party app. When nothing handles the URL, a config-driven update prompt is shown instead.
 * Analytics tracking and the guide-dialog listeners share this object's logging and the private
 * liveShopGuideShown flag.
 */
package com.dornevik.kdt.overview.apprevision.util

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dornevik.kdt.core.utils.ResUtils
import com.dornevik.kdt.core.utils.ToastUtils
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.app.AppUtil
import com.dornevik.kdt.medium.biz.live.LiveSettingUtils
import com.dornevik.kdt.medium.module.weex.ZanAssetsManager
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.permission.WscPermissions
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.utils.AssistantCheckActionUtils
import com.dornevik.kdt.medium.utils.ConfigCenterUtils
import com.dornevik.kdt.medium.utils.UrlUtils
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.apprevision.appmodule.AppListDataManager
import com.dornevik.kdt.overview.apprevision.commonapp.getPromotionTag
import com.dornevik.kdt.overview.apprevision.service.CmpBaseInfoDTO
import com.dornevik.kdt.overview.apprevision.service.CmpItem
import com.dornevik.kdt.overview.apprevision.service.ThirdAppItem
import com.dornevik.kdt.overview.callback.ActionClickSupport
import com.youzan.apub.updatelib.updater.AppUpdater
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.zandrainage.ZanDrainageWeexUtils
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.widget.YzDialog
import kotlin.jvm.JvmStatic

object AppListUtils {

    fun stripWebviewPrefix(url: String?): String? {
        return when {
            url?.startsWith("wsc://webview?url=") == true -> {
                UrlUtils.addAuthParams(url.replace("wsc://webview?url=", ""))
            }
            url?.startsWith("wsc://weex?url=") == true -> {
                url.replace("wsc://weex?url=", "")
            }
            url?.startsWith("wsc://live/helper?url=") == true -> {
                url.replace("wsc://live/helper?url=", "")
            }
            else -> url
        }
    }

    // 可以在主工程使用的各个业务线shoptype值
    private const val shopTypeWsc = 5
    private const val shopTypeWscEdu = 13
    private const val shopTypeWscEduNotFull = 14
    private const val shopTypeRetail = 19
    private const val shopTypeRetailNotFull = 17
    private const val shopTypeWscNoPermission = 11
    private const val shopTypeSamContainer2 = 6
    private const val shopTypeWscSimplified = 10 // wsc-简单版
    /**
     * Values written into AppSamRole.samRoleType: full for the role named DEFAULT_ROLE, lite for
     * all other roles.
     */
    private const val samFullRole = 1
    private const val samLiteRole = 2

    /**
     * Checks run in a fixed order and the first match wins: the edu topic, then simplified, then
     * role zero, then retail-lite, then the general role one/two split.
     */
    @JvmStatic
    fun getShopAppType(): Int {
        //教育专场
        if (ShopManager.isEduTopic()) {
            // An edu shop whose role is none of zero, one or two falls through to the checks below
            // instead of returning here.
            when {
                ShopManager.isShopRoleZero() -> return shopTypeWscEdu
                ShopManager.isShopRoleOne() -> return shopTypeWscEduNotFull
                ShopManager.isShopRoleTwo() -> return 15
            }
        }

        if (ShopManager.isSimplified()) {
            return shopTypeWscSimplified
        }

        // Role zero is tested before the retail check, so a retail-lite shop with role zero also
        // gets shopTypeWscNoPermission.
        if (ShopManager.isShopRoleZero()) {
            return shopTypeWscNoPermission
        }
        if (ShopManager.isRetailLiteChainShop()) {//非全功能
            return if (ShopManager.isShopRoleOne()) {
                shopTypeRetailNotFull
            } else shopTypeRetail
        }

        return when {
            ShopManager.isShopRoleOne() -> shopTypeWsc
            ShopManager.isShopRoleTwo() -> shopTypeSamContainer2
            else -> shopTypeWscNoPermission
        }
    }

    /**
     * Returns JSON only for edu-topic or retail-lite shops that have more than one role; every
     * other case returns an empty string, and getUserRoleType uses that emptiness to decide
     * whether multi-role mode applies.
     */
    fun getMultiSamRolesJson(): String {
        // 只有零售业务线以及教育版使用微功能+才需要区分角色 其他业务线使用之前接口就可以
        if (!ShopManager.isEduTopic() && !ShopManager.isRetailLiteChainShop()) {
            return ""
        }
        val roleList = ShopManager.getRoleList()
        if (roleList.size <= 1) {
            return ""
        }
        val list = mutableListOf<AppSamRole>()
        roleList.forEach {
            var roleId = it.roleId
            // Retail-lite role ids are remapped the same way as in getUserRoleType: 3 becomes 14
            // and 7 becomes 5. Other ids are kept.
            if (ShopManager.isRetailLiteChainShop()) {
                if (roleId == 3) {
                    roleId = shopTypeWscEduNotFull // 14
                }
                if (roleId == 7) {
                    roleId = shopTypeWsc // 5
                }
            }
            list.add(
                AppSamRole(
                    samBiz = it.biz,
                    samRoleType = if (it.roleName == "DEFAULT_ROLE") samFullRole else samLiteRole,
                    samRoleId = roleId
                )
            )
        }
        // The list is serialized twice, once for the log and once for the return value.
        logInfo("app-samrole getMultiSamRoles ${JSON.toJSONString(list)}")
        return JSON.toJSONString(list)
    }

    fun getShopTypeCode(): String? {
        return ShopManager.getShopType()
    }

    /**
     * Retail-lite takes priority, so a shop that is both retail-lite and edu topic reports
     * "retail".
     */
    fun getShopTypeName() :String {
        return if (ShopManager.isRetailLiteChainShop()) {
            "retail"
        } else if (ShopManager.isEduTopic()) {
            "wsc-edu"
        } else {
            "wsc"
        }
    }

    /**
     * Returns -1 whenever getMultiSamRolesJson is non-empty. Otherwise the role level is used,
     * with level 0 replaced by 8.
     */
    fun getUserRoleType(): Long {
        //有多角色情况，走微功能+
        if (!TextUtils.isEmpty(getMultiSamRolesJson())) {
            return -1
        }

        val roleType = UserPermissionManage.getUserPermissionManage().roleLevel
        val tempRoleType = if (roleType == 0) {
            8
        } else {
            roleType
        }
        // Example: on a retail-lite shop, roleLevel 3 gives 14, roleLevel 7 gives 5, and roleLevel
        // 0 gives 8 unchanged.
        return if (ShopManager.isRetailLiteChainShop()) {
            when (tempRoleType) {
                3 -> 14
                7 -> 5
                else -> tempRoleType
            }
        } else {
            tempRoleType
        }.toLong()
    }

    /**
     * 权限等级 1.全功能 2.非全功能
     */
    fun getPermissionLevel(): Int {
        // For an edu shop without full permission, the answer depends only on
        // ShopManager.getRoleType(): 2 gives level 2 and anything else gives 1. The
        // permission-control check below is not reached in that case.
        if (ShopManager.isEduTopic()) {
            if (!UserPermissionManage.getUserPermissionManage().hasFullPermission) {
                return if (ShopManager.getRoleType() == 2) {
                    2
                } else {
                    1
                }
            }
        }
        return if (UserPermissionManage.getUserPermissionManage().hasPermissionControl()) {
            2
        } else {
            1
        }
    }

    /**
     * Keys read from the JSON config that drives the update dialog.
     */
    private const val SHOW_IN_DIALOG = "show"
    private const val VERSION_IN_DIALOG = "version"
    private const val TXT_IN_DIALOG = "desc"
    private const val TITLE_IN_DIALOG = "title"
    private const val DOWNLOAD_URL_IN_DIALOG = "downloadUrl"
    const val APP_EVENTID = "applist"
    const val APP_UPDATE_DIALOG = "版本更新对话框"
    const val APP_UPDATE_DIALOG_EVENTID = "app_update_dialog"

    /**
     * Used as the fallback when no route handles a URL. A null or blank URL returns before
     * anything is tracked.
     */
    private fun showAppUpdateDialog(context: Context, targetUrl: String?) {
        if (null == targetUrl || targetUrl.isBlank()) {
            return
        }
        // The click is reported before the config is read, so it is tracked even when the dialog
        // is turned off or the config fails to parse.
        reportUpdateDialogClick(context, targetUrl)
        try {
            // An empty or malformed config, a missing key or a non-string value throws here or at
            // the casts below. The catch then logs it and no dialog appears.
            val configString = ConfigCenter.getInstance().getString("com.youzan.wsc.router.upgrade", "apprevision_upgrade_tips", "")
            val configObj = JSON.parseObject(configString)

            // A "show" value of "0" turns the dialog off; any other string lets it continue.
            val show = configObj[SHOW_IN_DIALOG] as String
            if ("0" == show) {
                return
            }

            val version = configObj[VERSION_IN_DIALOG] as String
            val message = configObj[TXT_IN_DIALOG] as String
            val title = configObj[TITLE_IN_DIALOG] as String
            val url = configObj[DOWNLOAD_URL_IN_DIALOG] as String

            AppUpdater.Builder(context)
                .setPackageId(0)
                .setMessage(message)
                .setVersionName(version)
                .setUrl(url)
                .setForce(false)
                .setTitle(title)
                .build()
                .start()
        } catch (e: Exception) {
            logInfo("fail to showAppUpdateDialog")
        }
    }


    /**
     * Both log helpers use the "AppRevision" tag and skip null messages.
     */
    fun logInfo(msg: String?) {
        if (msg != null) {
            Log.i("AppRevision", msg)
        }
    }

    fun logError(msg: String?) {
        if (msg != null) {
            Log.e("AppRevision", msg)
        }
    }

    /**
     * Copies the DTO's fields one for one and returns null for a null DTO.
     */
    fun toCmpItem(cmpBasicInfoDTO: CmpBaseInfoDTO?): CmpItem? {
        if (cmpBasicInfoDTO != null) {
            return CmpItem(
                descUrl = cmpBasicInfoDTO.descUrl,
                imageUrl = cmpBasicInfoDTO.imageUrl,
                title = cmpBasicInfoDTO.title,
                type = cmpBasicInfoDTO.type,
                authorityPoint = cmpBasicInfoDTO.authorityPoint,
                umpTagInfoDTO = cmpBasicInfoDTO.umpTagInfoDTO
            )
        }
        return null
    }

    /**
     * The URL is sent as an empty string when null. Nothing is tracked without a context.
     */
    private fun reportUpdateDialogClick(context: Context?, targetUrl: String?) {
        val params = mutableMapOf<String, String>()
        params["version"] = AppUtil.getVersionName()
        params["url"] = targetUrl ?: ""

        context?.let {
            AnalyticsAPI.getInstance(it)
                    .setEventId(APP_UPDATE_DIALOG_EVENTID)
                    .setEventType("click")
                    .setPageType(APP_EVENTID)
                    .setEventDesc(APP_UPDATE_DIALOG)
                    .setParams(params)
                    .track()
        }
    }

    /**
     * A null item is never visible; otherwise visibility is decided by isAuthorityAllowed on the
     * item's type and authority point.
     */
    fun isItemVisible(cmpItem: CmpItem?): Boolean {
        if (cmpItem == null) {
            return false
        }
        return isAuthorityAllowed(cmpItem.type, cmpItem.authorityPoint)
    }

    /**
     * Checks run in order and the first match decides: commonappall is always allowed, then the
     * blocked types for edu lite, then live-shop users, then users without permission control, and
     * finally the authority point.
     */
    fun isAuthorityAllowed(type: String?, authorityPoint: String?): Boolean {
        if (type == "commonappall") {
            return true
        }

        // 教育精简版
        if (ShopManager.isEduTopic() && !ShopManager.getEduExtraPackageAbility()) {
            if (type == "dash_common_app_full_minus_delivery"
                || type == "dash_common_app_give_gift"
                || type == "dash_common_app_pick_item"
                || type == "dash_common_app_intelligent_distribution") {
                return false
            }
        }

        // 用户有直播开店权限，直接展示模块
        if (LiveSettingUtils.canUseLiveShop()) {
            return true
        }

        // 无管理角色设置权限 直接展示
        val permissionManage = UserPermissionManage.getUserPermissionManage()

        // Without permission control every type not blocked above is allowed.
        if (!permissionManage.hasPermissionControl()) {
            return true
        }

        // A null or zero authority point allows the item. A non-numeric value such as "abc" throws
        // NumberFormatException, which is caught and also allows it. Only a parsed non-zero id
        // such as 123 is checked with WscPermissions.
        return try {
            val funcId = authorityPoint?.toLong()
            // true: 有权限 false：无权限
            funcId == null || funcId == 0L || WscPermissions.isAuthorized(funcId)
        } catch (e: Exception) {
            true
        }
    }

    fun showToastText(context: Context?, msg: String?) {
        context?.let {
            Toast.makeText(it, msg, Toast.LENGTH_SHORT).apply { show() }
        }
    }

    /**
     * An item type is restricted only in edu lite (edu topic without the extra package), and only
     * for the three item-management types listed.
     */
    fun isItemTypeRestricted(type: String?): Boolean {
        if (type == null) return false
        val isEduLite = ShopManager.isEduTopic() && !ShopManager.getEduExtraPackageAbility()
        return isEduLite && (
                type == "dash_common_app_all_item" ||
                        type == "dash_common_app_pick_item" ||
                        type == "dash_common_app_publish_item")
    }

    /**
     * 处理具体点击行为上报事件
     */
    fun onAppItemClick(context: Context?, item: CmpItem?, from: String) {

        // A null context does nothing, not even tracking.
        if (context == null) return

        // 处理限制逻辑
        if (handleRestrictedBiz(context, item?.type)) return

        // An item that carries a promotion tag is marked as seen. For commonappall the tag is
        // stored under clickType instead of type.
        item?.let {

            // 获取到tag 需要将其设置为已经查询过
            item.umpTagInfoDTO?.let {
                // 如果是全部应用，需要将其map到实际应用
                if (item.type == "commonappall") {
                    AppListDataManager.updateItemTagStatusIfNeed(context, item.clickType)
                } else {
                    AppListDataManager.updateItemTagStatusIfNeed(context, item.type)
                }
            }
        }
        // 上报点击事件
        trackAppClick(context, "app_item_click", "应用点击", item?.type, item?.getPromotionTag(), from = from)
        // Tracking happens before routing, so a click is recorded even when the item has no
        // descUrl and routing does nothing.
        onCmpItemClick(context, item)
    }

    // 如果判定为教育版受限功能直接弹出窗口并返回true
    // 如果为周报直接吐司并返回true
    // 功能无限制返回false
    fun handleRestrictedBiz(context: Context?, bizType: String?): Boolean {
        if (isItemTypeRestricted(bizType)) {
            // The dialog needs a FragmentActivity. With any other context nothing is shown, yet
            // true is still returned and the click stops here.
            if (context is FragmentActivity) {
                YzDialog.showMsgDialog(context, "",
                    ResUtils.getString2(R.string.app_revision_extra_pack_tips),
                    ResUtils.getString2(R.string.app_revision_tips_iknow))
            }
            return true
        }
        if (isWeeklyBusinessRestricted(bizType)) {
            ToastUtils.showTextToast(context, context?.getString(R.string.no_biz_permission))
            return true
        }
        return false
    }

    /**
     * Opens the approval list page through the weex route. EXTRA_DATA carries shop, user and app
     * type as a JSON string.
     */
    private fun openApprovalList(context: Context) {
        val extraData = JSONObject()
        //审批应用
        extraData["appType"] = 20
        // shopType is 0 for role one and 2 for every other role.
        extraData["shopType"] = if (ShopManager.isShopRoleOne()) 0 else 2
        extraData["kdtId"] = ShopManager.getKdtId()
        extraData["userId"] = AccountsManager.getAdminId()

        ZanURLRouter.getInstance(context)
            .setUrl("wsc://weex")
            .addParam("URI_TYPE", "com.dornevik.kdt")
            .addParam("EXTRA_H5_URL", "https://weex.shop.example/mobile/ebiz-weex/approval-list.html")
            .addParam("EXTRA_DATA", JSON.toJSONString(extraData))
            .open()
    }

    /**
     * Only descUrl and type are carried over; the other fields are filled with empty strings and
     * null.
     */
    fun onCmpBaseInfoClick(context: Context, item: CmpBaseInfoDTO?) {
        onCmpItemClick(
            context, CmpItem(
                item?.descUrl, "", "",
                item?.type, "", null
            )
        );
    }

    /**
     * An item without a descUrl is ignored silently.
     */
    fun onCmpItemClick(context: Context, item: CmpItem?) {
        val url = item?.descUrl ?: return

        routeAppUrl(context, url, item.type)

    }

    const val GLOBAL_APP_SEARCH = "global_app_search"

    /**
     * Handles URLs in this order: third-party apps, the applet-management type, the approval and
     * drainage special cases, then the action handlers, and finally the update dialog as fallback.
     */
    private fun routeAppUrl(context: Context, url: String?, type: String?, pageSource: String = "common_app") {
        if (url?.startsWith("thirdparty://applications") == true) {
            val middleAppItem: ThirdAppItem?

            middleAppItem = AppListDataManager.findThirdAppItemById(url) ?: return

            // The detail page is wrapped as a webview URL so that stripWebviewPrefix adds auth
            // params when unwrapping it.
            val webUrl = "wsc://webview?url=" +
                    middleAppItem?.detailUrl

            val useURL = stripWebviewPrefix(webUrl)

            // An available app opens its useAppUrl with its title. Otherwise its detail page goes
            // through the action handlers, with the update dialog as fallback.
            if (middleAppItem?.isAppAvailable == true) {
                val data = mutableMapOf<String, String>()
                data["url"] = middleAppItem.useAppUrl ?: ""
                data["defaultTitle"] = middleAppItem.appTitle ?: ""
                ZanAssetsManager.getInstance().openShopkeeperWeb(context, data)
            } else {
                if (ActionClickSupport.doAction(context, pageSource, useURL, false, -1)) {
                    return
                }
                showAppUpdateDialog(context, useURL)
            }
            return
        }

        // The applet-management type is decided by type alone, before the URL is examined.
        if ("dash_common_app_applet_management" == type) {
            AssistantCheckActionUtils.checkAction(context)
            return
        }

        // The special-case matches below compare the unwrapped URL, so a wrapped form of these
        // URLs still matches.
        val targetUrl = stripWebviewPrefix(url)

        //审批应用打开H5
        if ("wsc://approval/list" == targetUrl) {
            openApprovalList(context)
            return
        }

        if ("youzan://drainage/aiguang" == targetUrl) {
            ZanDrainageWeexUtils.openPage(context, "https://weex.shop.example/weex/drainage-weex/aiguang.html")
            return
        }

        // When no action handler accepts the URL, the update dialog is shown instead.
        if (ActionClickSupport.doAction(context, pageSource, targetUrl, false)) {
            return
        }
        showAppUpdateDialog(context, targetUrl)
    }

    // 埋点使用
    const val EXTRA_FROM = "from"

    /**
     * Does nothing when context is null; data is passed to the analytics call as given.
     */
    fun trackEvent(context: Context?, eventId: String, eventType: String, pageType: String, eventDesc: String, data: Map<String, Any?>?) {
        context?.let {
            AnalyticsAPI.getInstance(context)
                    .setEventId(eventId)
                    .setEventType(eventType)
                    .setPageType(pageType)
                    .setEventDesc(eventDesc)
                    .setParams(data)
                    .track()
        }
    }

    /**
     * Always sends a click event with the component set to wsc_application. Unlike trackEvent, no
     * page type is set.
     */
    fun trackAppClick(context: Context?, eventId: String, eventDesc: String, appType: String?, appName: String?, from: String = "") {
        val data = mutableMapOf<String, String>()
        data["component"] = "wsc_application"
        data["app_type"] = appType ?: ""
        data["app_name"] = appName ?: ""
        // The from key is only added when the value is non-empty, so callers that use the default
        // leave it out.
        if (from.isNotEmpty()) {
            data[EXTRA_FROM] = from
        }

        context?.let {
            AnalyticsAPI.getInstance(context)
                    .setEventId(eventId)
                    .setEventType("click")
                    .setEventDesc(eventDesc)
                    .setParams(data)
                    .track()
        }
    }

    /**
     * Both guide-dialog listeners reset this to false when clicked.
     */
    private var liveShopGuideShown: Boolean = false

    /**
     * Records that the guide dialog was shown, then returns false from the click handler.
     */
    class GuideDialogConfirmListener : OnYzDialogButtonClickListener {
        override fun onClick(baseDialog: YzBaseDialog?, which: View?): Boolean {
            liveShopGuideShown = false
            LiveSettingUtils.setGuideDialogShown(true)
            return false
        }
    }

    class GuideDialogSettingsListener : OnYzDialogButtonClickListener {
        /**
         * Must be set before the button is clicked, or onClick throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: Context

        override fun onClick(baseDialog: YzBaseDialog?, which: View?): Boolean {
            liveShopGuideShown = false
            LiveSettingUtils.setGuideDialogShown(true)
            // After recording the dialog as shown, this opens the settings route with ACTION_VIEW.
            ZanURLRouter.getInstance(context)
                    .setAction(Intent.ACTION_VIEW)
                    .setUrl("wsc://settings")
                    .open()
            return false
        }
    }

    /**
     * Does the same restriction checks as onAppItemClick, but then routes the raw URL directly,
     * without updating tags or tracking, and reports global_app_search as the page source.
     */
    fun handleGlobalSearch(context: Context?, bizType: String?, url: String?) {
        if (context == null) {
            return
        }

        // 处理限制情况
        if (handleRestrictedBiz(context, bizType)) return
        routeAppUrl(context, url, bizType, GLOBAL_APP_SEARCH)
    }

    // 过滤出有权限展示的item
    fun filterVisibleItems(cmpList: List<CmpItem>): Collection<CmpItem> {
        // Keeps the input order and returns a new list; the input is not changed.
        val vis = mutableListOf<CmpItem>()
        cmpList.forEach { if (isItemVisible(it)) vis.add(it) }
        return vis
    }

    /**
     * Restricts only the business-weekly type, and only when the config center's report permission
     * switch is on and the user lacks weekly-business access.
     */
    fun isWeeklyBusinessRestricted(type: String?): Boolean {
        type ?: return false
        val shouldRestrict =
                type == "dash_common_app_business_weekly" && ConfigCenterUtils.isManageReportPermissionOn() && !UserPermissionManage.getUserPermissionManage().isWeeklyBusinessAllowed()
        return shouldRestrict
    }

    /**
     * The default getters return fixed values; the default shop app type 5 equals shopTypeWsc.
     */
    fun getDefaultShopTypeName(): String {
        return "wsc"
    }

    fun getDefaultUserRoleType(): Long {
        return 1
    }

    fun getDefaultPermissionLevel(): Int {
        return 1
    }

    fun getDefaultShopAppType(): Int {
        return 5
    }

    fun getDefaultShopTypeCode(): Int {
        return 5
    }
}
