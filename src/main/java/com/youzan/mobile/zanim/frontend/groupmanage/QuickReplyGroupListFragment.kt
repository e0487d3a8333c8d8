/*
 * Shows the user's quick-reply groups, either personal or team depending on the "type" argument,
 * and lets the user add, rename or delete them. The list is read from the local repository. Adding
 * and renaming first call the remote GroupManageService, then write the result to the local
 * database. groupListLiveData works only as a refresh trigger: posting any value makes its
 * observer subscribe to the repository again and replace the adapter's list. onViewCreated must
 * run before the adapter callbacks fire, because it sets the lateinit adapter and groupType.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.view.ContextThemeWrapper
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyGroupRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class QuickReplyGroupListFragment : Fragment() {

    private lateinit var adapter: QuickReplyGroupSettingsAdapter
    private var groupType: Int = 0
    /**
     * Id of the default group, found again on every list load and handed to the delete dialog.
     */
    private var groupId: Long = 0
    private val quickReplyGroupDAO = UserFactory.getInstance()!!.database.quickReplyGroupDAO()
    private val repository = LocalQuickReplyGroupRepository(quickReplyGroupDAO)
    private val groupManageService: GroupManageService by lazy { CarmenServiceFactory.createService(GroupManageService::class.java) }


    /**
     * The posted value's contents are never read; each post only triggers a reload.
     */
    private val groupListLiveData: MutableLiveData<List<GroupEntity>> = MutableLiveData<List<GroupEntity>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_group_list_edit, container, false)
    }

    @AutoTrackInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        val ctx = context ?: return

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(DividerItemDecoration(ContextThemeWrapper(ctx, R.style.ZanIM_BottomDialog), DividerItemDecoration.VERTICAL))
        adapter = QuickReplyGroupSettingsAdapter(ctx,
                { entity: GroupEntity -> showDeleteConfirmDialog(entity) }
        ) { name: String, entity: GroupEntity ->
            updateGroup(name, entity)
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(ctx)

        // The fallback applies only when arguments is null. A bundle without "type" gives 0 from
        // getInt.
        groupType = arguments?.getInt("type") ?: GroupManageService.personalType

        val dao = UserFactory.getInstance()!!.database.quickReplyGroupDAO()
        val localRepository = LocalQuickReplyGroupRepository(dao)
        // Every post to the live data starts a new subscription to the personal or team flowable,
        // chosen by the current groupType.
        groupListLiveData.observe(this, Observer {
            val groupsFlowable = if (groupType == GroupManageService.personalType) {
                localRepository.getPersonalGroups()
            } else {
                localRepository.getTeamGroups()
            }
            groupsFlowable.observeOn(AndroidSchedulers.mainThread()).subscribe({ list ->
                // remember the id of the default group
                groupId = list.firstOrNull { it.name == ctx.getString(R.string.zanim_default_group) && (it.adminId == 0L || it.adminId == -1L) }!!.id
                adapter.list = list
            }, { it -> it.printStackTrace() })
        })
        // Posting an empty list triggers the first load.
        groupListLiveData.postValue(ArrayList())

        view.findViewById<RelativeLayout>(R.id.add_group_btn).setOnClickListener {
            AutoTrackHelper.trackViewOnClick(it)
            // The dialog returns the typed name. The team endpoint is used only for teamType;
            // every other type adds a personal group.
            val dialog = AddGroupDialog.newInstance { groupName: String ->
                val resultOb = if (groupType == GroupManageService.teamType) {
                    groupManageService.addTeamGroup(groupName)
                } else {
                    groupManageService.addPersonalGroup(groupName)
                }
                resultOb.compose(RemoteTransformer(context))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe({ t: GroupSingleResponse ->
                            localRepository.insertGroups(listOf(t.response)).subscribe(
                                    { groupListLiveData.postValue(ArrayList()) }
                                    , { it -> it.printStackTrace() })
                            // The success toast follows server success and does not wait for the
                            // local insert.
                            Toast.makeText(ctx, R.string.zanim_add_success, Toast.LENGTH_SHORT).show()
                        }, { throwable: Throwable -> Toast.makeText(ctx, throwable.message, Toast.LENGTH_SHORT).show() })
            }
            dialog.show(childFragmentManager, null)
        }
    }

    private fun showDeleteConfirmDialog(entity: GroupEntity) {
        // Receives the live data so it can trigger a reload itself. context!! requires the
        // fragment to be attached.
        val dialog = DeleteGroupConfirmDialog(context!!, entity, groupType, groupListLiveData, groupId)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    private fun updateGroup(groupName: String, entity: GroupEntity) {
        // Renames on the server first. The local row changes only after the server call succeeds.
        val updateOb = if (groupType == GroupManageService.teamType) {
            groupManageService.updateTeamGroup(groupName, entity.id)
        } else {
            groupManageService.updatePersonalGroup(groupName, entity.id)
        }
        // Both failure handlers are empty, so a failed rename leaves the list as it was and shows
        // no message.
        updateOb.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Mutates the adapter's own entity before reinserting it, so the shown item
                    // carries the new name even before the reload.
                    entity.name = groupName
                    repository.insertGroups(listOf(entity)).subscribe({

                    }, {})
                    // The reload is posted without waiting for the local insert to finish.
                    groupListLiveData.postValue(ArrayList())
                    Toast.makeText(activity, R.string.zanim_modify_name_success, Toast.LENGTH_SHORT).show()
                }, {})
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
