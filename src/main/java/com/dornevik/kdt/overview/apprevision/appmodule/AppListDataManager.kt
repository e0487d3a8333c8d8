/*
 * Keeps process-wide, in-memory workbench state in one singleton and issues the network calls that
 * fill it or sync it. Callers read and change the picked app types and clicked tags directly
 * through the small accessors. The third-party app list is replaced only by a successful
 * requestThirdAppData response, and findThirdAppItemById then searches it. The two workbench
 * requests build their query from AppListUtils values plus a trimmed version name and hand results
 * to listeners the caller supplies. updateItemTagStatusIfNeed marks a tag locally before writing
 * it remotely.
 */
package com.dornevik.kdt.overview.apprevision.appmodule

import android.content.Context
import android.net.Uri
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.medium.app.AppUtil
import com.dornevik.kdt.medium.biz.live.LiveSettingUtils
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserver
import com.dornevik.kdt.overview.apprevision.commonapp.OnAppAllUmpTagRequestListener
import com.dornevik.kdt.overview.apprevision.commonapp.OnCommonAppRequestListener
import com.dornevik.kdt.overview.apprevision.service.AllAppUmpTagResponse
import com.dornevik.kdt.overview.apprevision.service.AppBooleanResponse
import com.dornevik.kdt.overview.apprevision.service.AppListService
import com.dornevik.kdt.overview.apprevision.service.CmpItem
import com.dornevik.kdt.overview.apprevision.service.CommonAppListResponse
import com.dornevik.kdt.overview.apprevision.service.ThirdAppItem
import com.dornevik.kdt.overview.apprevision.service.ThirdAppListResponse
import com.dornevik.kdt.overview.apprevision.util.AppListUtils
import com.youzan.mobile.remote.CarmenServiceFactory

object AppListDataManager {

    /**
     * 被右上角编辑功能挑选出来的工作台条目
     * note list中的CmpItem的type值，即为这里的appType
     */
    /**
     * 被用户临时选择的条目列表
     */
    private val pickedAppTypes: MutableList<String?> = mutableListOf()

    /**
     * 三方应用条目
     */
    private val thirdAppItems: MutableList<ThirdAppItem> = mutableListOf()

    /**
     * 工作台条目
     */
    private val workbenchItems: MutableMap<String, Boolean> = linkedMapOf()


    /**
     * 已点击tag
     */
    private val clickedAppTags: MutableSet<String?> = linkedSetOf()


    /**
     * Built on first use, so the service is created only when a request method first runs, and the
     * same instance serves every later call.
     */
    private val mAppListService: AppListService by lazy {
        CarmenServiceFactory.createService(AppListService::class.java)
    }


    /**
     * 根据用户权限和直播设置计算的权限等级
     *
     * @return 1 或 0
     */
    private val permissionLevel: Int
        get() {
            // Worked cases: without live permission the result is 0 whatever the settings; with
            // permission but no stored live-shop mode it is 1; with a stored mode, a shown normal
            // guide gives 1, otherwise the result is 1 only when canUseLiveShop() is true.
            val userPermissionManage = UserPermissionManage.getUserPermissionManage()
            if (!userPermissionManage.hasLivePermission()){
                return 0
            }

            if (!LiveSettingUtils.isLiveShopModeStored()) {
                return 1
            } else {
                //is shown or open
                if (LiveSettingUtils.isNormalGuideShown()) {
                    return 1
                } else {
                    return if(LiveSettingUtils.canUseLiveShop())1 else 0
                }
            }
        }

    /**
     * Drops every entry, including the common_app entry that each requestCommonAppData
     * subscription adds.
     */
    fun clearWorkbenchItems(){
        workbenchItems.clear()
    }

    fun addWorkbenchItem(workBenchItemName : String){
        AppListUtils.logInfo("normal-guide-request addWorkbenchItem $workBenchItemName")
        // Each name maps to false; adding a name that is already present resets its value to false
        // rather than adding a second entry.
        workbenchItems[workBenchItemName] = false
    }

    fun isPickedAppType(type: String?): Boolean {
        // Compares with ==, so a null type matches a null entry, which addPickedAppType or a
        // CmpItem with a null type can put in the list.
        return pickedAppTypes.any { it == type }
    }

    /**
     * 检查app tag是否已经被点击过
     */
    fun isAppTagNotClicked(tagName: String?): Boolean {
        //没有被点击过
        return tagName !in clickedAppTags
    }

    /**
     * remove type from picked list
     */
    fun removePickedAppType(type: String?) {
        // A null type is ignored, so a null entry leaves the list only when setPickedAppTypeList
        // clears it; remove() takes out just the first match, so a type added twice stays picked
        // after one removal.
        type?.let {
            pickedAppTypes.remove(it)
        }
    }

    /**
     * get clicked app tags
     */
    fun getClickedAppTags():Set<String?> {

        // Returns the backing set itself, typed read-only, so later addClickedAppTag calls show up
        // in the set the caller already holds.
        return clickedAppTags
    }

    /**
     * add type to picked list
     */
    fun addPickedAppType(type: String?) {
        // Neither null nor duplicates are rejected; each call appends one more entry.
        pickedAppTypes.add(type)
    }

    /**
     * 添加已点击应用
     */
    fun addClickedAppTag(appTagName: String?) {
        AppListUtils.logInfo("addClickedAppItemWithTag appType is $appTagName")
        // The set keeps first-insertion order and ignores a tag that is already present.
        clickedAppTags.add(appTagName)
    }


    /**
     * 设置被用户选中的列表
     */
    fun setPickedAppTypeList(pickedAppTypeList: List<CmpItem>){
        // Replaces rather than merges: previous picks are dropped, then each item's type is
        // appended in list order, nulls included.
        pickedAppTypes.clear()
        pickedAppTypeList.forEach { item ->
            pickedAppTypes.add(item?.type)
        }
    }

    /**
     * 根据appId查找本地应用列表是否存在; appId may also be the app's link
     * (thirdparty://applications?appId=7001), whose appId parameter is then compared whole.
     */
    fun findThirdAppItemById(appId: String?): ThirdAppItem? {
        // A plain id such as 7001 parses to a URI with no query, so getQueryParameter yields null
        // and the whole string is used; a null appId returns null before any lookup.
        val id = appId?.let { Uri.parse(it).getQueryParameter("appId") ?: it } ?: return null
        // Matches against appId.toString(), so the text must be equal exactly; the first match
        // wins, and null means no cached item, which is also the result before requestThirdAppData
        // has filled the cache.
        return thirdAppItems.firstOrNull { id == it.appId.toString() }
    }


    fun requestCommonAppData(onCommonAppRequestListener : OnCommonAppRequestListener) {
        AppListUtils.logInfo("common app request start!!")
        // Keeps only the part before the first hyphen, so 5.2.0-beta becomes 5.2.0; a version
        // without a hyphen is sent unchanged.
        var version = AppUtil.getVersionName()
        if (version.contains("-")) {
            version = version.substring(0, version.indexOf("-"))
        }
        // The role type is sent only when it is zero or more, otherwise null; permissionLevel is
        // read here while the call is built, before doOnComplete clears the normal-guide flag, so
        // this request still sees the flag's earlier value.
        mAppListService
                .getCommonAppList(AppListUtils.getShopAppType(), AppListUtils.getShopTypeCode(),
                        AppListUtils.getShopTypeName(), if (AppListUtils.getUserRoleType() >= 0) AppListUtils.getUserRoleType() else null,
                        AppListUtils.getPermissionLevel(), AppListUtils.getMultiSamRolesJson(), permissionLevel, version)
                .doOnSubscribe {
                    // Runs on each subscription, putting common_app with false into
                    // workbenchItems.
                    addWorkbenchItem("common_app")
                }
                .doOnComplete {
                    // Runs only when the stream completes, not on error, so a failed request
                    // leaves the normal-guide flag as it was.
                    LiveSettingUtils.setNormalGuideShown(false)
                }
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .subscribe(object : ToastObserver<CommonAppListResponse>(BaseApplicationLike.appInstance()){
                    override fun onNext(commonAppListResponse: CommonAppListResponse) {
                        super.onNext(commonAppListResponse)
                        // super.onNext runs first, then the listener gets the whole response
                        // without filtering.
                        onCommonAppRequestListener.onSuccess(commonAppListResponse)

                    }

                    override fun onError(e: Throwable) {
                        AppListUtils.logInfo("common app request fail!!")
                        // The failure is logged and passed to the listener; this override does not
                        // call super.onError.
                        onCommonAppRequestListener.onError(e)

                    }

                })
    }

    fun requestCommonAllUmpTagInfo(onAppAllUmpTagRequestListener : OnAppAllUmpTagRequestListener) {
        var version = AppUtil.getVersionName()
        if (version.contains("-")) {
            version = version.substring(0, version.indexOf("-"))
        }

        // Same query as requestCommonAppData, except that the shop type code is sent as null and
        // no permissionLevel is passed; workbenchItems and the normal-guide flag are left alone.
        mAppListService
                .getAllAppUmpTag(AppListUtils.getShopAppType(), null,
                        AppListUtils.getShopTypeName(), if (AppListUtils.getUserRoleType() >= 0) AppListUtils.getUserRoleType() else null,
                        AppListUtils.getPermissionLevel(), AppListUtils.getMultiSamRolesJson(), version)
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .subscribe(object : ToastObserver<AllAppUmpTagResponse>(BaseApplicationLike.appInstance()){
                    override fun onNext(commonAppListResponse: AllAppUmpTagResponse) {
                        super.onNext(commonAppListResponse)
                        val detailType = commonAppListResponse.response?.type
                        val authorityPoint = commonAppListResponse.response?.authorityPoint

                        // When the authority check fails, the listener hears nothing, neither
                        // onSuccess nor onError, so callers cannot count on a callback here.
                        if (AppListUtils.isAuthorityAllowed(detailType, authorityPoint)) {
                            onAppAllUmpTagRequestListener.onSuccess(commonAppListResponse)
                        }

                    }

                    override fun onError(e: Throwable) {
                        AppListUtils.logInfo("request fail!!")
                        onAppAllUmpTagRequestListener.onError(e)
                    }

                })
    }

    fun requestThirdAppData(context: Context?) {
        mAppListService
                .getThirdAppList()
                .compose(RemoteTransformerRx2(context))
                .subscribe(object : ToastObserver<ThirdAppListResponse>(context) {
                    override fun onNext(thirdAppListResponse: ThirdAppListResponse) {
                        super.onNext(thirdAppListResponse)
                        // Only a successful response updates the cache; no listener is called, so
                        // results are read later through findThirdAppItemById.
                        parseThirdAppList(thirdAppListResponse)
                    }
                })
    }


    /**
     * 记录tag已被点击，并同步到服务端
     */
    fun updateItemTagStatusIfNeed(context: Context?, appTagName: String?) {
        AppListUtils.logInfo("update app item tag status $appTagName")
        // A null tag does nothing. The tag is cached locally before the remote write starts and
        // stays cached whatever the server answers, so isAppTagNotClicked turns false at once.
        appTagName?.let { it ->
            //本地缓存一份
            addClickedAppTag(it)

            //远程写一份
            mAppListService
                    .setAppTagStatus(it)
                    .compose(RemoteTransformerRx2(context))
                    .subscribe(object : ToastObserver<AppBooleanResponse>(context) {
                        override fun onNext(booleanResponse: AppBooleanResponse) {
                            super.onNext(booleanResponse)
                            // The result is only logged; a false response does not undo the local
                            // mark.
                            AppListUtils.logInfo("updateItemTagStatusIfNeed result is ${booleanResponse.response}")
                        }
                    })
        }
    }

    /**
     * 解析三方工作台条目
     */
    private fun parseThirdAppList(response: ThirdAppListResponse) {
        // A null or empty components list returns early and keeps the previous cache, so an empty
        // answer never wipes items that were loaded before.
        if (response.response?.components == null || response.response?.components!!.isEmpty()) {
            return
        }
        //三方条目
        thirdAppItems.clear()
        // Otherwise the old items are replaced wholesale by the new list, in server order.
        thirdAppItems.addAll(response.response?.components!!)
        AppListUtils.logInfo("parseThirdAppList size is ${thirdAppItems.size}")
    }
}
