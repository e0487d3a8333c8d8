/*
 * Loads, pages and filters the list of admins a conversation can be handed to, tracks which one is
 * selected, and sends the transfer request. Each loader first clears or extends the shared
 * `admins` list, then fetches one page over a remote service and posts a copy of the list to
 * `adminListLiveData`. `isLoading`, `page` and `totalCount` tie the calls together: a new load is
 * ignored while one is running, and `loadMore` only runs while fewer rows are held than the server
 * reported. In chain-store mode every load goes through `loadChainStoreAdmins` instead of
 * `adminService`.
 */
package com.youzan.mobile.zanim.frontend.transfer

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.ChainStoreManager
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.api.IMSocketApi
import com.youzan.mobile.zanim.ext.isNotEmpty
import com.youzan.mobile.zanim.frontend.conversation.remote.ChainStoreAPI
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus
import com.youzan.mobile.zanim.frontend.response.BooleanResponse
import com.youzan.mobile.zanim.frontend.transfer.remote.AdminListResponse
import com.youzan.mobile.zanim.frontend.transfer.remote.AdminService
import com.youzan.mobile.zanim.frontend.transfer.remote.ChainAdminListResponse
import com.youzan.mobile.zanim.frontend.transfer.remote.ShopSettingService
import com.youzan.mobile.zanim.frontend.transfer.remote.SiteAdminListResponse
import com.youzan.mobile.zanim.frontend.transfer.site.SiteEntity
import com.youzan.mobile.zanim.state.AdminIdStore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

@SuppressLint("CheckResult")
class AdminPresenter(private val app: Application,
                     val channel: String) : AndroidViewModel(app) {
    companion object {
        /**
         * Builds a ViewModel factory that passes `channel` into the presenter through its
         * (Application, String) constructor. Any other ViewModel class falls back to the default
         * factory.
         */
        fun create(app: Application, channel: String): ViewModelProviders.DefaultFactory {
            return object : ViewModelProviders.DefaultFactory(app) {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return if (AdminPresenter::class.java.isAssignableFrom(modelClass)) {
                        modelClass.getConstructor(Application::class.java, String::class.java).newInstance(app, channel)
                    } else super.create(modelClass)
                }
            }
        }
    }

    private val adminService = CarmenServiceFactory.createService(AdminService::class.java)!!
    private val shopSettingService = CarmenServiceFactory.createService(ShopSettingService::class.java)
    private val chainStoreAPI: ChainStoreAPI by lazy { CarmenServiceFactory.createService(ChainStoreAPI::class.java) }
    val adminListLiveData = MutableLiveData<List<Admin>>()
    private val admins = arrayListOf<Admin>()
    val hasSelectedData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<Throwable>()
    /**
     * One-based page number of the last page requested. `loadMore` raises it before a request and
     * lowers it again if that request fails.
     */
    private var page = 1
    private val pageSize = 30
    private val onlineStatuses = "online,busy"
    private val allStatuses = "online,busy,offline"
    private val imSocketApi: IMSocketApi = Factory.getInstance().socketApi

    init {
        hasSelectedData.postValue(false)
    }

    /**
     * Starts at Int.MAX_VALUE so the first `loadMore` is not blocked before any server count has
     * arrived.
     */
    @Volatile
    private var totalCount: Int = Int.MAX_VALUE
    fun setTotalCount(p: Int) {
        totalCount = p
    }

    @Volatile
    var isLoading: Boolean = false

    @Synchronized
    fun searchAdmins(keyword: String) {
        // An empty keyword lists admins of all statuses for the channel, while a non-empty one
        // runs a search.
        val isSearch = keyword.isNotEmpty()
        if (isLoading) {
            return
        }
        isLoading = true
        // Clears the list and resets the page before the request, so a refresh restarts from page
        // 1 whichever branch is taken.
        admins.clear()
        page = 1
        if (ChainStoreManager.isWscChain()) {
            loadChainStoreAdmins(keyword, page, ChainStoreManager.getRootKdtId())
            return
        }

        val source = if (isSearch) {
            adminService.searchAdmins(keyword, pageSize, page)
        } else {
            adminService.getAdminStatus(channel = channel, pageSize = pageSize, page = page, type = allStatuses)
        }
        source.compose(RemoteTransformer<AdminListResponse>(app))
                .doOnNext { setTotalCount(it.totalCount()) }
                .map { it.data?.items }
                .subscribe({
                    // Posting a copy rather than the live list means observers never see later
                    // `addAll` or selection changes through the value they already hold.
                    admins.addAll(it!!)
                    adminListLiveData.postValue(admins.toList())
                    val selectedIndex = admins.indexOfFirst(Admin::isSelected)
                    hasSelectedData.postValue(selectedIndex > -1)
                    // isLoading is reset on both success and error.
                    isLoading = false
                }, {
                    isLoading = false
                    errorLiveData.postValue(it)
                })
    }

    @Synchronized
    fun loadMore(keyword: String, siteEntity: SiteEntity? = null) {
        val searchMode = keyword.isNotEmpty()
        if (isLoading) return
        // Stops once every reported row is held. For example, with totalCount 45 and 30 admins
        // held, page 2 loads; at 45 it stops. A site outside chain mode is also skipped because
        // `listSiteAdmins` takes no page arguments.
        if (totalCount <= admins.size || (siteEntity != null && !ChainStoreManager.isWscChain())) {
            return
        }
        isLoading = true
        if (ChainStoreManager.isWscChain()) {
            page += 1
            // The chain-store branch pages within the given site if there is one, otherwise within
            // the root store.
            loadChainStoreAdmins(keyword, page, if (siteEntity != null) siteEntity.id!!.toLong() else ChainStoreManager.getRootKdtId())
            return
        }

        val source = if (searchMode) {
            adminService.searchAdmins(query = keyword, pageSize = pageSize, page = ++page)
        } else {
            adminService.getAdminStatus(channel = channel, pageSize = pageSize, page = ++page, type = allStatuses)
        }
        source.compose(RemoteTransformer<AdminListResponse>(app))
                .doOnNext { setTotalCount(it.totalCount()) }
                .map { it.data?.items }
                .subscribe({ admins ->
                    this.admins.addAll(admins!!)
                    adminListLiveData.postValue(this.admins.toList())
                    isLoading = false
                }, {
                    // Rolls back the `++page` above so the same page is requested again next time.
                    // This path only prints the error and does not post it.
                    page--
                    isLoading = false
                    it.printStackTrace()
                })
    }

    @Synchronized
    fun refreshListBySite(keyword: String, siteEntity: SiteEntity) {
        val searchMode = keyword.isNotEmpty()
        if (isLoading) {
            return
        }
        isLoading = true
        admins.clear()
        page = 1
        if (ChainStoreManager.isWscChain()) {
            loadChainStoreAdmins(keyword, page, siteEntity.id!!.toLong())
            return
        }
        // Site lists come back as site records that are converted into `Admin` rows below.
        // `totalCount` is not updated on this path.
        val source = if (searchMode) {
            adminService.searchSiteAdmins(keyword, siteEntity.id!!)
        } else {
            adminService.listSiteAdmins(siteEntity.id!!, allStatuses)
        }
        source.compose(RemoteTransformer<SiteAdminListResponse>(app))
                .map { it.items }
                .subscribe({ sites ->
                    val list = sites.map { site -> Admin(adminId = site.adminId, nickName = site.nickName ?: "", mobile = site.phone!!, status = site.status) }
                    admins.addAll(list)
                    adminListLiveData.postValue(admins.toList())
                    val selectedIndex = admins.indexOfFirst(Admin::isSelected)
                    hasSelectedData.postValue(selectedIndex > -1)
                    isLoading = false
                }, {
                    isLoading = false
                    errorLiveData.postValue(it)
                })
    }

    /**
     * Shared by all three loaders in chain mode. It appends to `admins` and clears `isLoading`, so
     * callers must already have set `isLoading` and, for a refresh, cleared the list.
     */
    private fun loadChainStoreAdmins(keyword: String, pageNum: Int, siteId: Long) {
        chainStoreAPI.searchChainAdmins(keyword, "all", siteId, pageNum, pageSize)
                .compose(RemoteTransformer<ChainAdminListResponse>(app))
                .doOnNext {
                    setTotalCount(it.totalCount())
                }
                .map {
                    it.data?.items
                }.map {
                    // online first, then busy, then on hold
                    val onlineAdmins = it!!.filter { s -> s.getOnlineStatus() == MobileOnlineStatus.ONLINE }
                    val busyAdmins = it.filter { s -> s.getOnlineStatus() == MobileOnlineStatus.BUSY }
                    val pendingAdmins = it.filter { s -> s.getOnlineStatus() == MobileOnlineStatus.HOLD }
                    arrayListOf<Admin>().apply {
                        addAll(onlineAdmins)
                        addAll(busyAdmins)
                        addAll(pendingAdmins)
                    }
                }.subscribe({
                    admins.addAll(it)
                    adminListLiveData.postValue(admins.toList())
                    val selectedIndex = admins.indexOfFirst(Admin::isSelected)
                    hasSelectedData.postValue(selectedIndex > -1)
                    isLoading = false
                }, {
                    // Only `loadMore` passes a page above 1 after raising `page`, so only that
                    // increment is undone here.
                    if (pageNum > 1) page--
                    isLoading = false
                    errorLiveData.postValue(it)
                })

    }

    /**
     * Keeps at most one admin selected, the one whose id matches `changedItem`. If no id matches,
     * every row ends up deselected.
     */
    fun onAdminChanged(changedItem: Admin) {
        admins.forEach { item ->
            item.isSelected = item.adminId == changedItem.adminId
        }
        adminListLiveData.postValue(admins.toList())
        val selectedIndex = admins.indexOfFirst(Admin::isSelected)
        hasSelectedData.postValue(selectedIndex > -1)
    }

    fun getShopSetting(kdtId: String): Observable<Response<BooleanResponse>> = shopSettingService.enableSitePro(kdtId)

    fun transferCustomer(conversationId: String, siteEntity: SiteEntity?, result: (Boolean) -> Unit) {
        // If nothing is selected or the selected admin has no id, nothing happens and `result` is
        // never called.
        val admin = admins.firstOrNull(Admin::isSelected)
        admin?.adminId?.let { adminId ->
            admin.getOnlineStatus().let {
                // A HOLD status counts as offline.
                if (it == MobileOnlineStatus.HOLD) {
                    // The HOLD and self checks call `result` on the caller's thread before any
                    // network call. The socket path delivers `result` on the main thread.
                    errorLiveData.postValue(Throwable("无法转接给离线用户~"))
                    result(false)
                    return
                }
            }
            if (adminId == AdminIdStore.adminId) {
                errorLiveData.postValue(Throwable("不能转接给自己奥~"))
                result(false)
                return
            }
            imSocketApi.getAdmins(channel, conversationId)
                    .subscribeOn(Schedulers.io())
                    .doOnNext {
                        // The transfer needs exactly one current receiver for the conversation.
                        // Zero or several receivers throw here, which sends an error message to
                        // `errorLiveData` and `result(false)`.
                        if (it.isEmpty()) {
                            throw Throwable("你当前没有接待该客户，无法转接")
                        }
                        if (it.size != 1) {
                            throw Throwable("该客户被多人接待，无法转接")
                        }
                    }.flatMap {
                        // The target is the chosen site's id, or the root store id as text when no
                        // site is given.
                        imSocketApi.assignConversation(channel, adminId, conversationId, siteEntity?.let { site -> site.id!! } ?: "${ChainStoreManager.getRootKdtId()}")
                    }.observeOn(AndroidSchedulers.mainThread()).subscribe({
                        result(true)
                    }, {
                        errorLiveData.postValue(it)
                        result(false)
                    })
        }
    }
}
