/*
 * Hosts a two-pane quick reply settings screen for one reply type: a group list pane and a reply
 * list pane, each a child fragment given the same "type" argument. On view creation it reads the
 * type, gets a presenter scoped to this fragment, adds the child panes only if they are absent,
 * then asks the presenter to load groups. Two LiveData observers then hide the group pane when
 * there is exactly one group, and swap the reply pane between the list and an empty placeholder.
 */
package com.youzan.mobile.zanim.frontend.quickreply.replymanage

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
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyGroupRepository
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyRepository

class QuickReplySettingTypedFragment : Fragment() {
    companion object {
        /**
         * Pairs a group with a selection flag; isSelect is a var, so it can change after
         * construction.
         */
        data class GroupSelectEntity(val entity : GroupEntity,var isSelect : Boolean)
    }

    private lateinit var presenter: QuicklyReplySettingsPresenter
    private lateinit var categoryList: FrameLayout
    private lateinit var replyList: FrameLayout
    /**
     * Holds 0 until onViewCreated reads it from the arguments; every child fragment receives this
     * value.
     */
    private var type = 0

    /**
     * Swaps out whatever occupies reply_list for the placeholder, passing the same type.
     */
    private fun showEmptyReplyFragment() {
        childFragmentManager.beginTransaction().
                replace(R.id.reply_list,QuickReplyEmptyFragment().apply { arguments = Bundle().apply { putInt("type",type) } }).commit()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.zanim_fragment_quick_reply_typed_setting, container, false)

    @AutoTrackInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)

        super.onViewCreated(view, savedInstanceState)

        // The default applies only when arguments is null; a Bundle that lacks the key makes
        // getInt return 0.
        type = arguments?.getInt("type")?:GroupManageService.defaultType

        categoryList = view.findViewById(R.id.category_list)
        replyList = view.findViewById(R.id.reply_list)
        // The factory gets 0 for the personal type and 1 for any other type. Because the presenter
        // is scoped to this fragment, the factory runs only when no instance exists yet.
        presenter = ViewModelProviders.of(
                this,
                QuicklyReplySettingsPresenter.Factory(
                        activity!!.application,
                        LocalQuickReplyRepository(UserFactory.getInstance()!!.database.quickReplyDAO()),
                        if (type == GroupManageService.personalType) 0 else 1,
                        LocalQuickReplyGroupRepository(UserFactory.getInstance()!!.database.quickReplyGroupDAO())
                )
        )
                .get(QuicklyReplySettingsPresenter::class.java)
        // These checks stop duplicate children from being added when the child fragment manager
        // has already restored them after recreation.
        if (childFragmentManager.findFragmentById(R.id.category_list) == null) {
            childFragmentManager.beginTransaction().
                    add(R.id.category_list, QuickReplySettingGroupListFragment().apply { arguments = Bundle().apply { putInt("type",type) } }).commit()
        }
        if (childFragmentManager.findFragmentById(R.id.reply_list) == null) {
            childFragmentManager.beginTransaction().add(R.id.reply_list, QuickReplySettingReplyListFragment().apply { arguments = Bundle().apply { putInt("type",type) } }).commit()
        }

        presenter.loadGroups(type)
        presenter.getGroupSelectData().observe(this, Observer {
            // Only a count of exactly one hides the pane; null, zero or several groups show it.
            if (it != null && it.size == 1) {
                categoryList.visibility = View.GONE
            } else {
                categoryList.visibility = View.VISIBLE
            }
        })
        // The empty placeholder is shown only when there are no replies and the group list is hidden
        presenter.getReplyListData().observe(this, Observer {
            // Because this reads the visibility set by the other observer, the outcome depends on
            // which LiveData emitted last. For example, an empty list while two groups are visible
            // still commits a new list fragment.
            if (it == null || it.size != 0 || categoryList.visibility != View.GONE) {
                childFragmentManager.beginTransaction()
                        .replace(R.id.reply_list, QuickReplySettingReplyListFragment().apply { arguments = Bundle().apply { putInt("type",type) } }).commit()
            } else {
                showEmptyReplyFragment()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
