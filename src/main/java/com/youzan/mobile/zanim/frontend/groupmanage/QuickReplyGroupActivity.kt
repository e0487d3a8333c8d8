/*
 * Lists quick-reply groups from the local database and returns the one the user taps. onCreate
 * reads the team flag and the preselected id from the intent, then subscribes to the repository's
 * team or personal stream. Each emitted list is stored in groups, which the inner adapter reads by
 * position. A tap calls pick, which sets the RESULT_OK intent and finishes. The subscription is
 * held in disposable and disposed in onDestroy.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyGroupRepository
import com.youzan.mobile.zanim.frontend.view.want.IMYZNavigationBar
import com.youzan.wantui.widget.YZNavigationBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Picks the group of a quick reply (from CreateReplyActivity): lists the team groups when
 * "is_team_extra" is set, else the personal ones, marks the one whose id is "selected_extra", and
 * returns the tapped GroupEntity as the "selected_extra" result.
 */
class QuickReplyGroupActivity : IMBaseActivity() {

    private var disposable: Disposable? = null
    /**
     * -1 is the default when the caller passes no "selected_extra"; a row shows the check mark
     * only when its id equals this value.
     */
    private var selectedId: Long = -1
    private var groups: List<GroupEntity> = emptyList()

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_quick_reply_group)
        val toolbar = findViewById<IMYZNavigationBar>(R.id.nav_bar)
        toolbar.listener = object : YZNavigationBar.IOnItemClickListener {
            override fun onBackPress(navBar: YZNavigationBar) {
                finish()
            }

            override fun onItemClick(navBar: YZNavigationBar, item: YZNavigationBar.BarItem) {
            }
        }
        val isTeam = intent.getBooleanExtra("is_team_extra", false)
        selectedId = intent.getLongExtra("selected_extra", -1)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = GroupAdapter()
        recyclerView.adapter = adapter

        // Requires a UserFactory instance with its database before this screen is created; the
        // repository reads the quick-reply group DAO from it.
        val repository = LocalQuickReplyGroupRepository(UserFactory.getInstance()!!.database.quickReplyGroupDAO())
        // The choice between team and personal groups is made once here. Observing on the main
        // thread lets the subscriber set groups and notify the adapter directly. Errors are only
        // printed, so the list stays empty.
        disposable = (if (isTeam) repository.getTeamGroups() else repository.getPersonalGroups())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    groups = list
                    // Each emission replaces the whole list, so every row is rebound instead of
                    // computing item changes.
                    adapter.notifyDataSetChanged()
                }, { it.printStackTrace() })
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    private fun pick(entity: GroupEntity) {
        // The result reuses the "selected_extra" key, but it now carries the whole GroupEntity
        // rather than the Long id the caller sent in.
        setResult(Activity.RESULT_OK, Intent().putExtra("selected_extra", entity))
        finish()
    }

    private inner class GroupAdapter : RecyclerView.Adapter<GroupHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder =
                GroupHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.zanim_item_quick_reply_group_pick, parent, false))

        override fun getItemCount(): Int = groups.size

        override fun onBindViewHolder(holder: GroupHolder, position: Int) {
            val entity = groups[position]
            holder.name.text = entity.name
            // INVISIBLE rather than GONE keeps the check's space, so names line up whether or not
            // a row is selected.
            holder.check.visibility = if (entity.id == selectedId) View.VISIBLE else View.INVISIBLE
            holder.itemView.setOnClickListener { pick(entity) }
        }
    }

    private class GroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.group_name)
        val check: View = itemView.findViewById(R.id.check)
    }
}
