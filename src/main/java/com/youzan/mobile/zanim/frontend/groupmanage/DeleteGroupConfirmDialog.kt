/*
 * Shows a bottom-anchored dialog for deleting one quick-reply group, either together with its
 * replies or on its own. Each choice dismisses this dialog and opens a ReConfirmDialog whose
 * confirm action runs the matching delete path. Both paths call the personal or team delete
 * endpoint chosen by type, then run two local repository calls together through zip. On success
 * they post an empty list to liveData and show a toast; an error anywhere in the chain shows the
 * error toast instead.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.app.Dialog
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import android.widget.Toast

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyGroupRepository
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyRepository

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * entity is the group being deleted, type selects personal versus team endpoints, liveData
 * receives the post-delete value, and defaultGroupId is the target group for replies when only the
 * group is deleted.
 */
class DeleteGroupConfirmDialog(context: Context,
                               private val entity: GroupEntity,
                               private val type: Int,
                               private val liveData: MutableLiveData<List<GroupEntity>>,
                               private val defaultGroupId: Long) : Dialog(context) {
    fun getDefaultGroupId(): Long {
        return defaultGroupId
    }

    fun getEntity(): GroupEntity {
        return entity
    }

    fun getLiveData(): MutableLiveData<List<GroupEntity>> {
        return liveData
    }

    /**
     * The remote service is built on first access, so a dialog that is only cancelled never
     * creates it.
     */
    private val groupManageServiceLazy = lazy { CarmenServiceFactory.createService(GroupManageService::class.java) }
    private val groupManageService
        get() = groupManageServiceLazy.value

    /**
     * Both DAOs are read while the dialog is constructed; UserFactory.getInstance()!! throws if no
     * user instance exists then.
     */
    private val quickReplyGroupDAO = UserFactory.getInstance()!!.database.quickReplyGroupDao()
    private val localQuickReplyGroupRepository = LocalQuickReplyGroupRepository(quickReplyGroupDAO)

    private val quickReplyDAO = UserFactory.getInstance()!!.database.quickReplyDao()
    private val localQuickReplyRepository = LocalQuickReplyRepository(quickReplyDAO)


    /**
     * Inflates the layout with no parent, wires the three buttons, then pins the window to the
     * bottom at full width and wrap-content height with a transparent background.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.zanim_layout_delete_group_confirm, null, false)
        view.findViewById<TextView>(R.id.delete_all)
                .setOnClickListener {
                    AutoTrackHelper.trackViewOnClick(it)
                    deleteGroupAndReplyReConfirm()
                }
        view.findViewById<TextView>(R.id.delete_group_only)
                .setOnClickListener {
                    AutoTrackHelper.trackViewOnClick(it)
                    deleteGroupOnlyReConfirm()
                }
        view.findViewById<TextView>(R.id.cancel)
                .setOnClickListener {
                    AutoTrackHelper.trackViewOnClick(it)
                    dismiss()
                }
        setContentView(view)
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(MATCH_PARENT, WRAP_CONTENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    // Deletes the group remotely, then removes its replies and the group locally
    private fun deleteGroupAndReply() {
        // The application context from Factory is given to RemoteTransformer, while toasts use the
        // dialog's own context.
        val factory = Factory.getInstance()
        val context = factory.context
        (if (type == GroupManageService.personalType)
            groupManageService.deletePersonalGroup(GroupManageService.DELETE_MODE_ALL, entity.id)
        else
            groupManageService.deleteTeamGroup(GroupManageService.DELETE_MODE_ALL, entity.id))
                .subscribeOn(Schedulers.trampoline())
                .compose(RemoteTransformer(context))
                .flatMap {
                    // Runs only after the remote call emits; zip waits for one value from each
                    // local call and drops both Int results, so an error from either one sends the
                    // chain to the error callback.
                    Observable.zip(
                            localQuickReplyRepository.deleteByGroupId(entity.id),
                            localQuickReplyGroupRepository.insertGroup(entity),
                            BiFunction<Int, Int, Unit> { _, _ -> }
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An empty list is posted, not the remaining groups, so observers get [] after
                    // every successful delete.
                    liveData.postValue(ArrayList())
                    Toast.makeText(this@DeleteGroupConfirmDialog.context, this@DeleteGroupConfirmDialog.context.getString(R.string.zanim_delete_success), Toast.LENGTH_SHORT).show()
                }, {
                    // Reached on an error from any step: the remote call, the transformer or
                    // either local call.
                    Toast.makeText(this@DeleteGroupConfirmDialog.context, this@DeleteGroupConfirmDialog.context.getString(R.string.zanim_delete_group_error), Toast.LENGTH_SHORT).show()
                })
    }

    /**
     * This dialog is closed first; deleteGroupAndReply runs only when the ReConfirmDialog confirm
     * action fires.
     */
    private fun deleteGroupAndReplyReConfirm() {
        dismiss()
        val tip = context.getString(R.string.zanim_delete_group_re_confirm)
        ReConfirmDialog(context, tip, confirm = {
            deleteGroupAndReply()
        }).show()
    }

    // Deletes the group remotely, then moves its replies to the default group and removes the group locally
    private fun deleteGroupOnly() {
        val factory = Factory.getInstance()
        val context = factory.context
        (if (type == GroupManageService.personalType)
            groupManageService.deletePersonalGroup(GroupManageService.DELETE_MODE_GROUP_ONLY, entity.id)
        else
            groupManageService.deleteTeamGroup(GroupManageService.DELETE_MODE_GROUP_ONLY, entity.id))
                .subscribeOn(Schedulers.trampoline())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformer(context))
                .flatMap {
                    // Same zip shape as the full delete: each local call must emit once before the
                    // Unit result is produced, and their values are ignored.
                    Observable.zip(
                            localQuickReplyGroupRepository.moveToGroup(entity, defaultGroupId),
                            localQuickReplyGroupRepository.insertGroup(entity),
                            BiFunction<Int, Int, Unit> { _, _ -> run {} }
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Success and error handling match deleteGroupAndReply.
                    liveData.postValue(ArrayList())
                    Toast.makeText(this@DeleteGroupConfirmDialog.context, this@DeleteGroupConfirmDialog.context.getString(R.string.zanim_delete_success), Toast.LENGTH_SHORT).show()
                }, {
                    Toast.makeText(this@DeleteGroupConfirmDialog.context, this@DeleteGroupConfirmDialog.context.getString(R.string.zanim_delete_group_error), Toast.LENGTH_SHORT).show()
                })
    }

    /**
     * Uses the same tip string as the full delete, so the second prompt reads the same for both
     * choices.
     */
    private fun deleteGroupOnlyReConfirm() {
        dismiss()
        val tip = context.getString(R.string.zanim_delete_group_re_confirm)
        ReConfirmDialog(context, tip, confirm = {
            deleteGroupOnly()
        }).show()
    }
}
