/*
 * Shows the quick-reply groups of one type as a selectable list and sends taps to a presenter
 * shared with the parent fragment. onViewCreated reads the type argument, attaches the adapter,
 * gets the presenter and then observes its group-select data. Each non-empty emission replaces the
 * contents of groupList and redraws the whole list. The adapter and view holder read groupList
 * directly, so it is the only state the rows are drawn from. A tap calls presenter.selectGroup,
 * and the rows change only when the observed data emits again.
 */
package com.youzan.mobile.zanim.frontend.quickreply.replymanage

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyGroupRepository
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyRepository

class QuickReplySettingGroupListFragment : Fragment() {

    /**
     * Set once in onViewCreated from the "type" argument, falling back to
     * GroupManageService.defaultType; it also picks the presenter's id value and goes with every
     * selectGroup call.
     */
    var type: Int = 0
        private set
    /**
     * Assigned in onViewCreated; rows can only be clicked after the observer has filled groupList,
     * which happens after this is set.
     */
    private lateinit var presenter: QuicklyReplySettingsPresenter
    val groupList: MutableList<QuickReplySettingTypedFragment.Companion.GroupSelectEntity> =
            ArrayList<QuickReplySettingTypedFragment.Companion.GroupSelectEntity>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_group_setting_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        type = arguments?.getInt("type")?:GroupManageService.defaultType

        val quickReplyDao = UserFactory.getInstance()!!.database.quickReplyDao()
        val groupDao = UserFactory.getInstance()!!.database.quickReplyGroupDao()
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = GroupListAdapter(activity!!)

        // Scoped to parentFragment, so fragments under the same parent get one shared instance;
        // the factory's arguments take effect only when that instance is first created. The
        // personal type maps to 0 and every other type maps to 1.
        presenter = ViewModelProviders
                .of(parentFragment!!,
                        QuicklyReplySettingsPresenter.Factory(
                                activity!!.application,
                                LocalQuickReplyRepository(quickReplyDao),
                                (if(type == GroupManageService.personalType) 0 else 1).toLong(),
                                LocalQuickReplyGroupRepository(groupDao)))
                .get(QuicklyReplySettingsPresenter::class.java)

        presenter.getGroupSelectData().observe(this, Observer {
            // An empty emission is ignored, so the previous rows stay on screen; a null emission
            // throws because of the non-null assertion.
            if (it!!.isEmpty()) return@Observer
            groupList.clear()
            groupList.addAll(it)
            (recyclerView.adapter as GroupListAdapter).notifyDataSetChanged()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class GroupListAdapter(private val context: Context) : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(position)
        }

        override fun getItemCount(): Int {
            return groupList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.zanim_item_quick_reply_setting_group_list,
                            parent, false))
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var groupName: TextView = itemView.findViewById(R.id.group_name)
        private var container: ViewGroup = itemView.findViewById(R.id.container)
        private val divider: View = itemView.findViewById(R.id.divider)

        /**
         * A selected row gets darker text, a visible divider and a white background. An unselected
         * row gets lighter text and a grey background, and its divider is INVISIBLE, so it still
         * takes up space.
         */
        fun bind(position: Int) {
            groupName.text = groupList[position].entity.name
            groupName.setTextColor(if(groupList[position].isSelect) {
                Color.parseColor("#333333")
            } else {
                Color.parseColor("#666666")
            })
            divider.visibility = if(groupList[position].isSelect) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            container.background = if(groupList[position].isSelect) {
                ColorDrawable(Color.parseColor("#FFFFFF"))
            } else {
                ColorDrawable(Color.parseColor("#F8F8F8"))
            }

            // The position is captured at bind time. The click passes the group id, the fragment's
            // type and that position.
            container.setOnClickListener {
                presenter.selectGroup(groupList[position].entity.id, type, position)
            }

        }
    }
}
