/*
 * Backs a quick-reply settings screen as an AndroidViewModel: it loads personal or team reply
 * groups, tracks which group is selected, and exposes that group's replies both as a plain list
 * and as paged data through LiveData. loadGroups must emit at least once before selectGroup is
 * called, because selectGroup reads the lateinit groupSelectList. Each emission rebuilds the
 * selection list, reselects the remembered index and starts a reply query. selectGroup cancels any
 * earlier reply query so that only the latest selection posts results, and deleteReplies sends ids
 * to the remote edit service before calling the reply repository's increaseCounts. The two stored
 * subscriptions are released in onCleared.
 */
package com.youzan.mobile.zanim.frontend.quickreply.replymanage

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import android.widget.Toast

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyDeleteResponse
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyGroupRepository
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyEditService
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyRepository
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuickReplySettingTypedFragment.Companion.GroupSelectEntity
import com.youzan.mobile.zanim.model.QuickReply

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Built through the nested Factory so that the repositories and the Application reach the
 * constructor; the adminId passed in is not read by the methods here.
 */
class QuicklyReplySettingsPresenter(
        val app: Application,
        private val replyRepository: QuickReplyRepository,
        private val adminId: Long,
        private val groupRepository: LocalQuickReplyGroupRepository
) : AndroidViewModel(app) {

    /**
     * Remote service used only by deleteReplies.
     */
    private val editService = CarmenServiceFactory.createService(QuickReplyEditService::class.java)
    /**
     * Holds the most recently built paged list; it is reassigned on every group load or reply
     * result and then posted through pagedListLiveData.
     */
    private lateinit var pagedList: LiveData<PagedList<QuickReply>>
    private var replyDisposable: Disposable? = null
    private var groupDisposable: Disposable? = null
    private val groupSelectLiveData = MutableLiveData<List<GroupSelectEntity>>()
    private val replyListLiveData = MutableLiveData<List<QuickReply>>()
    /**
     * Wraps a LiveData inside a LiveData so that observers are handed a new paged source whenever
     * the selected group changes, rather than one source whose contents change.
     */
    private val pagedListLiveData = MutableLiveData<LiveData<PagedList<QuickReply>>>()
    /**
     * Set only inside loadGroups' success callback, so it is uninitialized until the first
     * non-empty group list arrives.
     */
    private lateinit var groupSelectList: List<GroupSelectEntity>
    /**
     * Raw group rows from the last load, which selectGroup maps to fresh selection entries.
     */
    private val groupEntities = ArrayList<GroupEntity>()
    /**
     * Position in groupSelectList of the selected group; it survives reloads and is updated by
     * every selectGroup call.
     */
    private var selectedGroupIndex = 0

    /**
     * Only the group and reply subscriptions are disposed here; each is the most recent one
     * assigned to its field.
     */
    override fun onCleared() {
        groupDisposable?.dispose()
        replyDisposable?.dispose()
        super.onCleared()
    }

    fun getGroupSelectData(): MutableLiveData<List<GroupSelectEntity>> {
        return groupSelectLiveData
    }

    fun getReplyListData(): MutableLiveData<List<QuickReply>> {
        return replyListLiveData
    }

    fun getPagedListData(): MutableLiveData<LiveData<PagedList<QuickReply>>> {
        return pagedListLiveData
    }


    /**
     * No observeOn is applied, so the callback may run off the main thread, which is why every
     * update below uses postValue rather than setValue.
     */
    fun loadGroups(groupType: Int) {
        groupDisposable = if (groupType == GroupManageService.personalType) {
            groupRepository.getPersonalGroups()
        } else {
            groupRepository.getTeamGroups()
        }.filter { it.isNotEmpty() }
            .subscribe(
                    { list: List<GroupEntity> ->
                        groupEntities.clear()
                        groupEntities.addAll(list)
                        groupSelectList = list.map {
                            GroupSelectEntity(it, false)
                        }
                        // selectedGroupIndex is kept across reloads and falls back to the first
                        // group when the refreshed list is shorter; lists that are empty never
                        // reach this point because of the filter above.
                        if (selectedGroupIndex >= groupSelectList.size) selectedGroupIndex = 0
                        // Example: if group 3 was selected and a reload returns two groups, the
                        // index was reset to 0 above, so the first group is flagged.
                        groupSelectList.get(selectedGroupIndex).isSelect = true
                        // selectGroup also posts a group list built from groupEntities; when both
                        // posts happen before the main thread runs, LiveData delivers only the
                        // later value, posted on the next line.
                        selectGroup(groupSelectList.get(selectedGroupIndex).entity.id, groupType, selectedGroupIndex)
                        groupSelectLiveData.postValue(groupSelectList)
                        // This paged list is built for the selected group, so posting it after
                        // selectGroup shows the same group's replies.
                        pagedList = LivePagedListBuilder(
                                replyRepository.getQuickRepliesByGroupId(groupSelectList.get(selectedGroupIndex).entity.id),
                                PagedList.Config.Builder()
                                        .setEnablePlaceholders(false)
                                        .setPrefetchDistance(2)
                                        .setPageSize(30)
                                        .build()
                        )
                                .build()
                        pagedListLiveData.postValue(pagedList)
                    },
                    { t: Throwable ->
                        t.printStackTrace()

                    }
            )
    }


    /**
     * Precondition: loadGroups has emitted at least once; index should be groupId's position in
     * groupSelectList, because a later reload reselects by that index.
     */
    fun selectGroup(groupId: Long, groupType: Int, index: Int) {
        selectedGroupIndex = index
        groupSelectList.forEach { groupSelectEntity ->
            groupSelectEntity.isSelect = groupSelectEntity.entity.id == groupId
        }

        // Disposing the previous query stops a slow result for an earlier group from overwriting
        // the new selection.
        replyDisposable?.dispose()
        // personal groups are queried with the current user's admin id, team groups with 0
        replyDisposable = replyRepository.getQuickRepliesInRange(
                if (groupType == GroupManageService.personalType) UserFactory.getInstance()!!.adminId.toLong() else 0L, groupId)
                .subscribe(
                        { quickReplies: List<QuickReply> ->
                            groupSelectList.forEach { groupSelectEntity ->
                                if (groupSelectEntity.isSelect && groupSelectEntity.entity.id == groupId) {
                                    replyListLiveData.postValue(quickReplies)
                                    pagedList = LivePagedListBuilder(
                                            replyRepository.getQuickRepliesByGroupId(groupId),
                                            PagedList.Config.Builder()
                                                    .setEnablePlaceholders(false)
                                                    .setPrefetchDistance(2)
                                                    .setPageSize(30)
                                                    .build()
                                    ).build()
                                    pagedListLiveData.postValue(pagedList)
                                }
                            }
                        },
                        { t: Throwable -> }
                )
        // Posts new selection objects built from groupEntities, not groupSelectList, so observers
        // get a distinct list instance with the chosen group flagged.
        if (groupEntities.isNotEmpty()) {
            val list = groupEntities.map {
                GroupSelectEntity(it, if (it.id == groupId) true else false)
            }
            groupSelectLiveData.postValue(list)
        }
    }

    /**
     * The call is not stored in either disposable field, so onCleared does not cancel it; errors
     * are swallowed.
     */
    fun deleteReplies(idList: List<Long>, groupType: Int) {
        (if (groupType == GroupManageService.personalType) {
            // Ids are sent as the list's toString text, for example listOf(4L, 7L) becomes "[4,
            // 7]".
            editService.deletePersonalReplies(idList.toString())
        } else editService.deleteTeamReplies(idList.toString()))
            .subscribeOn(Schedulers.io())
            .compose(RemoteTransformer(app))
            // proceed only when every reply in the response comes back marked deleted
            .filter { t: QuickReplyDeleteResponse ->
                t.response.all { it.isDeleted == 1 }
            }
            .flatMap { _: QuickReplyDeleteResponse ->
                replyRepository.increaseCounts(idList)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    { t: Int ->
                        Toast.makeText(app, R.string.zanim_delete_success, Toast.LENGTH_SHORT).show()
                    },
                    { t ->

                    }
            )
    }

    /**
     * NewInstanceFactory subclass that supplies the constructor arguments the default factory
     * cannot provide.
     */
    class Factory(
            private val app: Application,
            private val quickReplyRepository: QuickReplyRepository,
            private val adminId: Long,
            private val groupRepository: LocalQuickReplyGroupRepository)
        : ViewModelProvider.NewInstanceFactory() {
        /**
         * modelClass is ignored and the result is cast unchecked, so this factory must only be
         * asked for QuicklyReplySettingsPresenter.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return QuicklyReplySettingsPresenter(app, quickReplyRepository, adminId, groupRepository) as T
        }
    }

}
