/*
 * Hosts two child panes for one reply type, a group list in category_list and a send-reply list in
 * reply_list, each built with the same "type" argument. A presenter held in this fragment's
 * ViewModel store loads the groups and exposes group and reply LiveData. Two observers rearrange
 * the panes from that data. The group pane is hidden when exactly one group exists. The reply pane
 * is swapped for an empty placeholder when that single group has no replies.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuickReplyEmptyFragment
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuickReplySettingGroupListFragment
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuicklyReplySettingsPresenter

class QuickReplyTypedFragment: Fragment() {

    private var replyType = 0

    private lateinit var categoryList: FrameLayout

    private lateinit var replyList: FrameLayout

    private lateinit var presenter: QuicklyReplySettingsPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.zanim_fragment_quick_reply_typed_setting, container, false)


    @AutoTrackInstrumented override fun onViewCreated(view: View, savedInstanceState: Bundle?) { AutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments, or a missing "TYPE" key, both leave replyType at 0.
        replyType = arguments?.getInt("TYPE", 0) ?: 0
        categoryList = view.findViewById(R.id.category_list) as FrameLayout
        replyList = view.findViewById(R.id.reply_list) as FrameLayout
        // The presenter receives the inverse of the type flag, so replyType 1 passes 0 and any
        // other value passes 1. ViewModelProviders keeps the instance per fragment, so this
        // factory only runs when no presenter exists yet.
        presenter = ViewModelProviders.of(this, QuicklyReplySettingsPresenter.Factory(activity!!.application, LocalQuickReplyRepository(UserFactory.getInstance()!!.database.quickReplyDAO()),
                if (replyType == 1) 0 else 1, LocalQuickReplyGroupRepository(UserFactory.getInstance()!!.database.quickReplyGroupDAO()))).get(QuicklyReplySettingsPresenter::class.java)

        // Commits are asynchronous, so both children attach after this method returns.
        childFragmentManager.beginTransaction()
                .add(R.id.category_list, QuickReplySettingGroupListFragment().apply {
                    arguments = Bundle().apply { putInt("type", replyType) }
                })
                .commit()

        childFragmentManager.beginTransaction().add(R.id.reply_list, QuickReplySendReplyListFragment().apply {
            arguments = Bundle().apply {
                putInt("type", replyType)
            } }).commit()
        // LiveData hands its latest value to an observer once the lifecycle starts, so values set
        // by this load are not lost even though the observers are registered after it.
        presenter.loadGroups(replyType)
        presenter.getGroupSelectData().observe(this, Observer {
            // A null list does not match size 1, so the group pane stays visible.
            if (it?.size == 1) categoryList.visibility = View.GONE else categoryList.visibility = View.VISIBLE
        })
        // The empty placeholder is shown only when there are no replies and the group list is hidden
        presenter.getReplyListData().observe(this, Observer {
            // This check depends on the group observer having already set visibility. With one
            // group, the group pane is GONE, so an empty reply list shows the placeholder. A null
            // list falls through to the reply list.
            if (it?.size == 0 && categoryList.visibility == View.GONE){
                showEmptyState() } else {
                showReplyList()
            }
        })
    }

    /**
     * This replaces whatever currently occupies reply_list, with a new instance on each call.
     */
    private fun showEmptyState(){
        childFragmentManager.beginTransaction().replace(R.id.reply_list, QuickReplyEmptyFragment().apply { arguments = Bundle().apply { putInt("type", replyType) }
        }).commit()
    }

    /**
     * Each call builds a fresh list fragment, even when one is already shown.
     */
    private fun showReplyList(){
        childFragmentManager.beginTransaction().replace(R.id.reply_list, QuickReplySendReplyListFragment().apply { arguments = Bundle().apply { putInt("type", replyType) }
        }).commit()
    }

}
