/*
 * Shows a grid of the user's common apps above a list of app modules, with a tab strip kept in
 * step with the module list. The module list merges two asynchronous sources: a remote-config
 * whitelist of beta apps and a server module request. It is rebuilt only after both sources have
 * reported. A long press, or a tap on the add item, enters edit mode, in which module taps add
 * apps to the common list and common-app taps remove them. saveCommonAppList uploads the list with
 * duplicate types removed and then leaves edit mode on success, restoring the top container's
 * scroll flags and notifying the page-change listener.
 */
package com.dornevik.kdt.overview.apprevision.page

import android.content.Context
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dornevik.kdt.medium.app.AppUtil
import com.dornevik.kdt.medium.biz.live.LiveSettingUtils
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserver
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.apprevision.appmodule.AppListDataManager
import com.dornevik.kdt.overview.apprevision.appmodule.AppModuleListAdapter
import com.dornevik.kdt.overview.apprevision.appmodule.OnModuleAppItemClickListener
import com.dornevik.kdt.overview.apprevision.commonapp.CommonAppItemListAdapter
import com.dornevik.kdt.overview.apprevision.commonapp.CommonAppItemTouchHelperCallback
import com.dornevik.kdt.overview.apprevision.commonapp.OnCommonAppItemClickListener
import com.dornevik.kdt.overview.apprevision.commonapp.OnCommonAppRequestListener
import com.dornevik.kdt.overview.apprevision.commonapp.OnRecyclerViewItemClickListener
import com.dornevik.kdt.overview.apprevision.commonapp.getAppName
import com.dornevik.kdt.overview.apprevision.service.AppBooleanResponse
import com.dornevik.kdt.overview.apprevision.service.AppListService
import com.dornevik.kdt.overview.apprevision.service.AppModuleItem
import com.dornevik.kdt.overview.apprevision.service.AppModuleListResponse
import com.dornevik.kdt.overview.apprevision.service.CmpBaseInfoDTO
import com.dornevik.kdt.overview.apprevision.service.CmpItem
import com.dornevik.kdt.overview.apprevision.service.CommonAppListResponse
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.filterVisibleItems
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.getDefaultShopAppType
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.getDefaultPermissionLevel
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.getDefaultUserRoleType
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.getMultiSamRolesJson
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.getPermissionLevel
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.getShopAppType
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.getShopTypeCode
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.getDefaultShopTypeCode
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.getShopTypeName
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.getUserRoleType
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.handleRestrictedBiz
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.isItemVisible
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.logError
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.logInfo
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.onAppItemClick
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.onCmpBaseInfoClick
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.showToastText
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.toCmpItem
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.trackAppClick
import com.dornevik.kdt.overview.apprevision.util.AppListUtils.trackEvent
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.remote.CarmenServiceFactory

/**
 * The views are lateinit fields bound in onCreateView. The requests started in onViewCreated write
 * into these views from their callbacks, so the views must be bound before any request starts.
 */
class AppListFragment : Fragment() {

    /**
     * Notified when edit mode is entered and after a successful save; every call site checks it
     * for null, so a fragment without a listener still works.
     */
    private var pageChangeListener: OnPageChangeListener? = null

    /**
     * Read by both click listeners to choose between opening an app and editing the common list;
     * written by enterEditMode and by setEditMode after a save.
     */
    private var editMode = false

    private lateinit var appBarLayout: AppBarLayout

    /**
     * TabLayout reports its first added tab as selected; this flag lets that first report scroll
     * the list without collapsing the app bar, while later selections also collapse it.
     */
    private var firstTabSelection = true

    private lateinit var commonAppListView: RecyclerView
    /**
     * The common adapter holds this exact list, so it is changed in place with clear/add/remove
     * and never reassigned. addCommonAppItem stops at 11 entries and removeCommonAppItem never
     * removes the last one.
     */
    private val commonAppList: MutableList<CmpItem> = mutableListOf()
    private var commonAppAdapter: CommonAppItemListAdapter? = null
    /**
     * Kept so a successful save can switch drag editing off; it is the same instance the click
     * listeners pass to enterEditMode.
     */
    private var commonAppTouchCallback: CommonAppItemTouchHelperCallback? = null


    private lateinit var appModuleTabLayout: TabLayout
    private lateinit var topContainer: LinearLayout
    private lateinit var appModuleListView: RecyclerView
    private lateinit var appModuleLayoutManager: LinearLayoutManager
    /**
     * The list the module adapter shows, in adapter order: the beta module first when present,
     * then the fetched modules.
     */
    private val displayedModules: MutableList<AppModuleItem> = mutableListOf()
    /**
     * Server modules after filtering, held apart so whichever source finishes later can rebuild
     * displayedModules without refetching.
     */
    private val fetchedModules: MutableList<AppModuleItem> = mutableListOf()

    private var appModuleAdapter: AppModuleListAdapter? = null

    /**
     * Each flag turns true once its source has finished; rebuildModuleList does nothing until both
     * are true.
     */
    private var betaListReady = false
    private var moduleListReady = false

    private val betaAppList: MutableList<CmpBaseInfoDTO> = mutableListOf()
    private var betaModuleItem: AppModuleItem? = null
    /**
     * Counts displayed modules that have a non-blank tagDesc and a non-empty app list; such
     * modules get no tab. Tab positions are shifted by this count, which assumes these header
     * modules come before every tabbed module.
     */
    private var headerModuleCount = 0
    /**
     * The service is created on the first getAppListService call and reused afterwards.
     */
    private val appListServiceLazy = lazy { CarmenServiceFactory.createService(AppListService::class.java) }
    /**
     * Copy of the top container's params saved in initModuleList; leaving edit mode installs a
     * fresh copy of it, so later changes to the live params never reach the saved one.
     */
    private var defaultTopLayoutParams: AppBarLayout.LayoutParams? = null

    /**
     * Called from both request callbacks, so whichever finishes second does the merge. Each call
     * clears and refills the list, rebuilds the tabs and scrolls back to the top, so repeated
     * calls don't duplicate modules.
     */
    private fun rebuildModuleList() {
        if (!betaListReady || !moduleListReady) return
        displayedModules.clear()
        if (betaModuleItem != null) {
            displayedModules.add(betaModuleItem!!)
        }
        displayedModules.addAll(fetchedModules)
        appModuleAdapter?.notifyDataSetChanged()
        updateModuleTabs()
        appModuleListView.scrollToPosition(0)
    }

    /**
     * Removes duplicate types and keeps the first item of each type in list order. For example,
     * types [A, B, A, C] give the items for A, B and C. Items whose type is null are dropped. The
     * result is serialized with fastjson for the save request.
     */
    private val finishedCmpList: String
        get() {
            logInfo("getFinishedCmpListStr raw size is " + commonAppList.size)
            val finishedTypeList = LinkedHashSet<String>()
            for (cmpItem in commonAppList) {
                cmpItem?.type?.let { finishedTypeList.add(it) }
            }
            logInfo("getFinishedTypeList raw size is " + finishedTypeList.size)
            val finishedList = LinkedHashSet<CmpItem>()
            for (type in finishedTypeList) {
                for (cmpItem in commonAppList) {
                    if (type == cmpItem?.type) {
                        finishedList.add(cmpItem)
                        break
                    }
                }
            }
            logInfo("getFinishedCmpListStr finished size is " + finishedList.size)
            return JSON.toJSONString(finishedList)
        }


    /**
     * Redraws both lists on resume, so any state the adapters read is shown fresh.
     */
    private fun notifyAdapters() {
        commonAppAdapter?.notifyDataSetChanged()
        appModuleAdapter?.notifyDataSetChanged()
    }


    /**
     * Clears the tabs before adding new ones, so repeated rebuilds don't stack tabs. Only modules
     * with a blank tagDesc get a tab; a module with a tagDesc and a non-empty app list is counted
     * as a header instead. When there are no modules, the strip is hidden and the count stays 0.
     */
    private fun updateModuleTabs() {
        headerModuleCount = 0
        if (displayedModules.isEmpty()) {
            appModuleTabLayout.visibility = View.GONE
        } else {
            appModuleTabLayout.visibility = View.VISIBLE
            appModuleTabLayout.removeAllTabs()
            for (moduleItem in displayedModules) {
                if (moduleItem?.tagDesc.isNullOrBlank()) {
                    val newTab = appModuleTabLayout.newTab()
                    appModuleTabLayout.addTab(newTab.setText(moduleItem?.tagName ?: ""))
                } else {
                    if (!moduleItem?.cmpBaseInfoDTOList.isNullOrEmpty()) {
                        headerModuleCount++
                    }
                }
            }
        }
    }

    /**
     * Reads every entry of the remote config object. Each value must be a string that holds a JSON
     * object, because Gson's asString throws on other element types. An entry that has a "shops"
     * array is kept only when the current kdtId is in it; an entry without "shops" is kept for
     * every shop. Kept entries become CmpBaseInfoDTOs carrying image URL, description URL, title
     * and type.
     */
    private fun requestBetaAppList() {
        betaAppList.clear()

        val config = ConfigCenter.Companion.getInstance()
        config.fetchRemoteAndGetAllDatas("com.youzan.wsc.applications.whitelist", object : ConfigCenter.FetchRemoteAndGetAllDatasCallback {
            override fun onResult(jsonElement: JsonElement?) {
                if (jsonElement != null && jsonElement.isJsonObject) {
                    val jsonObject = jsonElement.asJsonObject
                    logInfo("app-beta app size is " + jsonObject.size())
                    val keySet = jsonObject.keySet()
                    for (key in keySet) {
                        val innerJsonElement = jsonObject[key]
                        val jsonString = innerJsonElement.asString
                        val targetObject = Gson().fromJson(jsonString, JsonObject::class.java)
                        if (targetObject.has("shops")) {
                            val shopsJsonElement = targetObject.get("shops")
                            val isCurrentKdtIdAvailable = shopsJsonElement.asJsonArray.any { it.asLong == ShopManager.getKdtId() }
                            if (!isCurrentKdtIdAvailable) {
                                logInfo("app-beta current kdtId (" + ShopManager.getKdtId() + ") is not in range!")
                                continue
                            }
                        }
                        val cmpBaseInfoDTO = CmpBaseInfoDTO(
                            "",
                            targetObject["imageUrl"]?.asString,
                            targetObject["descUrl"]?.asString,
                            targetObject["title"]?.asString,
                            targetObject["type"]?.asString,
                            "",
                            null
                        )
                        betaAppList.add(cmpBaseInfoDTO)
                    }

                    logInfo("app-beta app filter-size is " + betaAppList.size)
                    // A non-empty beta list is wrapped in one module with fixed labels and -1; an
                    // empty list clears any earlier beta module.
                    betaModuleItem = if (betaAppList.isNotEmpty()) {
                        AppModuleItem(betaAppList, -1, "内测应用", "新产品抢先体验")
                    } else {
                        null
                    }
                } else {
                    betaModuleItem = null
                }
                // Set on every result, including a non-object one, so the module list is never
                // held back by missing config.
                betaListReady = true
                rebuildModuleList()
            }
        })
    }

    /**
     * Starts the beta and server requests together. If starting the beta request throws, the beta
     * source is marked ready, so the server result can still build the list.
     */
    private fun requestAppModules() {
        try {
            requestBetaAppList()
        } catch (e: Exception) {
            e.printStackTrace()
            logError("requestAppListInBeta error:" + e)
            betaListReady = true
            rebuildModuleList()
        }

        // Keeps only the text before the first hyphen of the version name; for example, "1.2-x" is
        // sent as "1.2".
        var clientVersion = AppUtil.getVersionName()
        if (clientVersion.contains("-")) {
            clientVersion = clientVersion.substring(0, clientVersion.indexOf("-"))
        }
        // A negative user role type is sent as null. The other shop and permission values come
        // from the util helpers as they stand.
        val appModuleListObservable = getAppListService().getAppModuleList(
            getShopAppType(),
            null,
            getShopTypeName(),
            if (getUserRoleType() < 0) null else getUserRoleType(),
            getPermissionLevel(),
            getMultiSamRolesJson(),
            clientVersion
        )
        appModuleListObservable.compose(RemoteTransformerRx2(activity))
            .subscribe(object : ToastObserver<AppModuleListResponse>(activity) {
                override fun onNext(appListResponse: AppModuleListResponse) {
                    super.onNext(appListResponse)
                    val moduleList = appListResponse.response
                    fetchedModules.clear()
                    if (moduleList != null) {
                        // filterModules also trims each kept module's app list in place, so
                        // fetchedModules holds only visible apps.
                        val modules = filterModules(moduleList)
                        fetchedModules.addAll(modules)
                    }
                    moduleListReady = true
                    rebuildModuleList()
                }
            })
    }

    /**
     * Skipped entirely for a live shop, where onViewCreated also hides the top container. On
     * success the grid is shown and filled; on error it is hidden.
     */
    private fun requestCommonAppList() {
        if (LiveSettingUtils.canUseLiveShop()) {
            return
        }
        AppListDataManager.requestCommonAppData(object : OnCommonAppRequestListener {
            override fun onSuccess(commonAppListResponse: CommonAppListResponse) {
                commonAppListView.visibility = View.VISIBLE
                val list = commonAppListResponse.response
                setCommonAppList(list?.cmpList)
            }

            override fun onError(e: Throwable) {

                commonAppListView.visibility = View.GONE
            }
        })
    }

    /**
     * Passes the current editMode to both adapters and redraws them, so item rendering follows the
     * flag.
     */
    private fun updateEditMode() {
        appModuleAdapter?.setHideEmptyItems(editMode)
        appModuleAdapter?.notifyDataSetChanged()
        commonAppAdapter?.isEditing = editMode
        commonAppAdapter?.notifyDataSetChanged()
    }

    /**
     * In edit mode, the scroll flags on the live params are changed to 0x04. Leaving edit mode
     * installs a copy of the params saved in initModuleList, which carry the flags set there.
     */
    private fun updateTopContainerScroll() {
        if (editMode) {
            val params = topContainer.layoutParams as AppBarLayout.LayoutParams
            params.scrollFlags = 0x04
            topContainer.layoutParams = params
        } else {
            topContainer.layoutParams = AppBarLayout.LayoutParams(defaultTopLayoutParams)
        }
    }

    /**
     * Drops a module whose app list is null or empty, or whose list becomes empty after
     * retainAvailableCmps removes hidden apps.
     */
    private fun filterModules(modules: List<AppModuleItem>): List<AppModuleItem> {
        val out = ArrayList<AppModuleItem>()
        for (module in modules) {
            if (module?.cmpBaseInfoDTOList.isNullOrEmpty() || !retainAvailableCmps(module?.cmpBaseInfoDTOList)) {
                continue
            }
            out.add(module)
        }
        return out
    }

    /**
     * Builds a temporary CmpItem for each app from its type, authorityPoint and tag info, and asks
     * isItemVisible about it. The caller's list is then replaced in place by the visible apps.
     * Returns true only if at least one app remains; a null list returns false.
     */
    private fun retainAvailableCmps(cmps: MutableList<CmpBaseInfoDTO>?): Boolean {
        val visible = ArrayList<CmpBaseInfoDTO>()
        cmps?.let {
            it.forEach { cmp ->
                val item = CmpItem(null, null, "", cmp?.type, cmp?.authorityPoint, cmp?.umpTagInfoDTO)
                if (isItemVisible(item)) {
                    visible.add(cmp)
                }
            }
        }
        cmps?.clear()
        if (cmps != null) {
            cmps.addAll(visible)
        }
        return !visible.isNullOrEmpty()
    }

    /**
     * Replaces the adapter's list in place with only the visible items; a null list leaves the
     * grid empty.
     */
    private fun setCommonAppList(apps: List<CmpItem>?) {
        commonAppList.clear()
        apps?.let { commonAppList.addAll(filterVisibleItems(it)) }
        commonAppAdapter?.notifyDataSetChanged()
    }

    /**
     * Accessors for the host; the views are lateinit, so reading them before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    fun getAppModuleTabLayout(): TabLayout {
        return appModuleTabLayout
    }

    fun getCommonAppListView(): RecyclerView {
        return commonAppListView
    }

    fun isEditMode(): Boolean {
        return editMode
    }

    fun getPageChangeListener(): OnPageChangeListener? {
        return pageChangeListener
    }

    /**
     * Sends the list with duplicate types removed, along with current and default shop, role and
     * permission values; a negative role type again becomes null. Only onNext leaves edit mode, so
     * a failed request keeps the page editable.
     */
    fun saveCommonAppList() {
        val appBooleanResponseObservable = getAppListService().editCommonAppList(finishedCmpList, getShopAppType(), getShopTypeCode(), getDefaultShopTypeCode(), getShopTypeName(),
            if (getUserRoleType() < 0) null else getUserRoleType(), getPermissionLevel(), getMultiSamRolesJson(),
            getDefaultUserRoleType(), getDefaultPermissionLevel(), getDefaultShopAppType())
        appBooleanResponseObservable.compose(RemoteTransformerRx2(activity))
            .subscribe(object : ToastObserver<AppBooleanResponse>(activity) {
                override fun onNext(commonBooleanResponse: AppBooleanResponse) {
                    super.onNext(commonBooleanResponse)
                    logInfo("editCommonAppList result is " + commonBooleanResponse.response)
                    // The order is: clear the flag, stop drag editing, restore scroll flags, tell
                    // the listener, then redraw both adapters with the cleared flag.
                    setEditMode(false)
                    commonAppTouchCallback?.setEditEnabled(false)
                    updateTopContainerScroll()
                    if (pageChangeListener != null) {
                        pageChangeListener!!.onPageChange()
                    }
                    //还原为非编辑状态
                    appModuleAdapter?.setHideEmptyItems(isEditMode())
                    appModuleAdapter?.notifyDataSetChanged()
                    commonAppAdapter?.isEditing = isEditMode()
                    commonAppAdapter?.notifyDataSetChanged()
                }
            })
    }

    /**
     * Only stores the flag; callers must also update the adapters, the touch callback and the
     * scroll flags, as the save callback does.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }


    /**
     * initModuleList binds topContainer, which onViewCreated reads right after this returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.app_revision_fragment_applist, container, false)
        appBarLayout = view.findViewById(R.id.appbar_above_appmodule)
        initCommonAppList(view)
        initModuleList(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        logInfo("applist onViewCreated")
        notifyAdapters()
    }

    /**
     * Resets the clicked-tag set each time the view is created. For a live shop, the common-app
     * section is hidden and only modules are requested; otherwise both requests start.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logInfo("app-beta onViewCreated")
        (AppListDataManager.getClickedAppTags() as MutableSet).clear()
        if (LiveSettingUtils.canUseLiveShop()) {
            topContainer.visibility = View.GONE
            requestAppModules()
        } else {
            topContainer.visibility = View.VISIBLE
            requestCommonAppList()
            requestAppModules()
        }
    }

    /**
     * Lays the common apps out in a 4-column grid. One touch callback instance serves the
     * ItemTouchHelper, both listeners' calls to enterEditMode, and the saved field. A tap opens
     * the app normally and removes it at adapter position i in edit mode; a long press enters edit
     * mode.
     */
    private fun initCommonAppList(view: View) {
        commonAppListView = view.findViewById(R.id.rv_app_common)
        commonAppListView.layoutManager = GridLayoutManager(context, 4)
        commonAppAdapter = CommonAppItemListAdapter(context, commonAppList, true)
        val itemTouchHelperCallback = CommonAppItemTouchHelperCallback(commonAppAdapter)
        commonAppTouchCallback = itemTouchHelperCallback
        commonAppAdapter?.clickListener = (object : OnCommonAppItemClickListener {
            override fun onItemClick(context: Context?, item: CmpItem?, i: Int) {
                if (!editMode) {
                    onAppItemClick(context, item, "applist_common")
                } else {
                    removeCommonAppItem(item, i)
                }
            }

            override fun onAddItemClick(context: Context?) {
                enterEditMode(itemTouchHelperCallback)
            }
        })
        val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(commonAppListView)
        commonAppListView.addOnItemTouchListener(object : OnRecyclerViewItemClickListener(commonAppListView) {
            override fun onItemLongClick(holder: RecyclerView.ViewHolder?) {
                enterEditMode(itemTouchHelperCallback)
            }

            override fun onItemClick(holder: RecyclerView.ViewHolder?) {

            }
        })
        commonAppListView.adapter = commonAppAdapter
    }


    /**
     * The scroll flag is set before the defaults are copied. A scroll listener keeps the tab
     * indicator on the first visible tabbed module, and selecting or reselecting a tab scrolls the
     * list to that module.
     */
    private fun initModuleList(view: View) {
        topContainer = view.findViewById(R.id.container_app_top)
        // The params are copied after scrollFlags are changed below, so the saved copy carries
        // the 0x01 flag.
        (topContainer.layoutParams as AppBarLayout.LayoutParams).scrollFlags = 0x01
        defaultTopLayoutParams = AppBarLayout.LayoutParams(topContainer.layoutParams as AppBarLayout.LayoutParams)
        appModuleTabLayout = view.findViewById(R.id.tabs_app_module)
        appModuleTabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        appModuleListView = view.findViewById(R.id.rv_app_module)
        appModuleLayoutManager = LinearLayoutManager(context)
        appModuleListView.layoutManager = appModuleLayoutManager
        appModuleAdapter = AppModuleListAdapter(context!!, displayedModules)
        appModuleAdapter?.setItemClickListener(object : OnModuleAppItemClickListener {
            // Outside edit mode, a restricted type stops the click before any tagging or tracking;
            // otherwise a tagged app has its tag status updated, the click is tracked, and the app
            // opens. In edit mode, the app is added to the common list unless its type is already
            // picked.
            override fun onItemClick(dto: CmpBaseInfoDTO?) {
                val isEditMode = isEditMode()
                if (!isEditMode) {
                    context?.let { ctx ->
                        if (handleRestrictedBiz(ctx, dto?.type)) return
                        //带标签的应用被点击时，更新其标签状态
                        dto?.let { cmpBaseInfoDTO ->
                            if (cmpBaseInfoDTO.umpTagInfoDTO != null) {
                                AppListDataManager.updateItemTagStatusIfNeed(context, cmpBaseInfoDTO.type)
                            }
                        }
                        trackAppClick(context, "app_item_click", "应用点击", dto?.type, if (dto != null) getAppName(dto) else null, "applist_all")
                        onCmpBaseInfoClick(ctx, dto)
                    }
                } else {
                    logInfo("onModuleAppItemClick app name is " + getAppName(dto))
                    if (!AppListDataManager.isPickedAppType(dto?.type)) {
                        dto?.let {
                            val newItem = toCmpItem(dto)
                            addCommonAppItem(newItem)
                        }
                    } else {
                        logInfo("onModuleAppItemClick app has isPicked!!!")
                    }
                }
            }

        })
        appModuleListView.adapter = appModuleAdapter
        appModuleListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val tabLayout = appModuleTabLayout
                // Converts the first visible list position into a tab index and moves the
                // indicator there, offset 0.
                tabLayout.setScrollPosition(getFirstVisibleModuleIndex(appModuleLayoutManager), 0f, true)
            }
        })
        appModuleTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                scrollToTab(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                scrollToTab(tab)
            }
        })
    }

    /**
     * Maps a tab to its list position by adding the header count. For example, with 1 header
     * module, tab 2 scrolls to position 3 and reports that module's tagName. Every selection after
     * the first also collapses the app bar. The running scroll is stopped first, so the jump isn't
     * overridden.
     */
    fun scrollToTab(tab: TabLayout.Tab?) {
        if (firstTabSelection) {
            firstTabSelection = false
        } else {
            appBarLayout.setExpanded(false, true)
        }
        if (tab != null) {
            appModuleListView.stopScroll()
            val mTabToModuleIndex = tab.position + headerModuleCount
            appModuleLayoutManager.scrollToPositionWithOffset(mTabToModuleIndex, 0)
            val map = LinkedHashMap<String, String>()
            map["app_name"] = displayedModules[mTabToModuleIndex]?.tagName ?: "unknown"
            trackEvent(context, "app_tab_click", "click", "applist", "Tab点击切换", map)
        }
    }

    /**
     * Inverse of scrollToTab: subtracts the header count and clamps at 0. For example, with 1
     * header, first visible position 3 gives tab 2, and position 0 gives -1, clamped to 0. An
     * empty list's NO_POSITION (-1) also ends up as 0.
     */
    fun getFirstVisibleModuleIndex(mAppModuleLayoutManager: LinearLayoutManager) = (mAppModuleLayoutManager.findFirstVisibleItemPosition() - headerModuleCount).let {
        if (it <= 0) 0 else it
    }

    /**
     * Adds only while the list has fewer than 11 items, so it tops out at 11; otherwise it shows
     * the max-limit toast. The type is recorded as picked so later module taps skip it, and the
     * module adapter is redrawn to show that.
     */
    private fun addCommonAppItem(item: CmpItem?) {
        item?.let {
            if (commonAppList.size < 11) {
                trackAppClick(context, "app_item_add", "应用添加", item.type, getAppName(item))
                commonAppList.add(it)
                commonAppAdapter?.notifyDataSetChanged()
                AppListDataManager.addPickedAppType(it.type)
                appModuleAdapter?.notifyDataSetChanged()
                logInfo("handleCommonAppAdd success,common app size is " + commonAppList.size)
            } else {
                showToastText(context, getString(R.string.app_revison_tips_max_limit))
            }
        }
    }

    /**
     * Keeps at least one item: removal happens only when more than one remains, otherwise the
     * min-limit toast shows. The item is removed by the adapter position from the click, and its
     * type is unpicked.
     */
    private fun removeCommonAppItem(item: CmpItem?, i: Int) {
        if (commonAppList.size > 1) {
            trackAppClick(context, "app_item_remove", "应用移除", item?.type, getAppName(item))
            commonAppList.removeAt(i)
            AppListDataManager.removePickedAppType(item?.type)
            commonAppAdapter?.notifyDataSetChanged()
            appModuleAdapter?.notifyDataSetChanged()
        } else {
            showToastText(context, getString(R.string.app_revison_tips_min_limit))
        }
    }

    /**
     * Does nothing if already editing. The picked types are seeded from the current common list
     * before editing starts, so module taps can detect apps already in the list.
     */
    private fun enterEditMode(itemTouchHelperCallback: CommonAppItemTouchHelperCallback) {
        if (!editMode) {
            editMode = true
            updateTopContainerScroll()
            pageChangeListener?.onPageChange()
            AppListDataManager.setPickedAppTypeList(commonAppList)
            itemTouchHelperCallback.setEditEnabled(true)
            updateEditMode()
        }
    }

    private fun getAppListService(): AppListService {
        return appListServiceLazy.value
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Passing null detaches the listener; every call site checks for null.
     */
    fun setPageChangeListener(listener: OnPageChangeListener?) {
        pageChangeListener = listener
    }

    /**
     * Sets the listener on the new instance before returning it.
     */
    companion object {
        @JvmStatic
        fun newInstance(onPageChangeListener: OnPageChangeListener): AppListFragment {
            val fragment = AppListFragment()
            fragment.setPageChangeListener(onPageChangeListener)
            return fragment
        }

    }

}
