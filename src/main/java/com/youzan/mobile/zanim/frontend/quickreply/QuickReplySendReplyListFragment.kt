/*
 * Shows one tab's quick-reply list in a RecyclerView, fed by a paged list that a settings
 * presenter publishes. The list presenter is obtained at activity scope and handed to the adapter.
 * The settings presenter is obtained at the parent fragment's scope and built from local reply and
 * group repositories. The presenter exposes a LiveData that emits further LiveData sources. Each
 * new source replaces the previous one, and its lists are pushed into the adapter.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.view.ContextThemeWrapper
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuicklyReplySettingsPresenter

internal class QuickReplySendReplyListFragment : Fragment() {
    private lateinit var quickReplyListAdapter: QuickReplyListAdapter
    private lateinit var listPresenter: QuickReplyListPresenter
    private lateinit var settingsPresenter: QuicklyReplySettingsPresenter

    /**
     * Read from the "TYPE" argument in onViewCreated; only the value 1 changes what is passed to
     * the settings presenter factory.
     */
    private var replyType = 0
    private lateinit var recyclerView: RecyclerView
    /**
     * Inner source currently observed, kept so its observers can be dropped when the outer
     * LiveData emits a replacement.
     */
    private var pagedSource: LiveData<*>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.zanim_fragment_setting_reply_list, container, false)
    }

    @AutoTrackInstrumented
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        // Activity scope, so every fragment of the same activity that asks for this class gets one
        // shared instance; `activity!!` needs the fragment attached.
        listPresenter =
                ViewModelProviders.of(activity!!).get(QuickReplyListPresenter::class.java)
        quickReplyListAdapter = QuickReplyListAdapter(activity!!, listPresenter)
        val arguments = arguments
        // A missing bundle or a missing key both give 0.
        replyType = arguments?.getInt("TYPE", 0) ?: 0
        // Needs a current user from UserFactory; the reply and group DAOs come from that user's
        // database.
        val dao = UserFactory.getInstance()!!.database.quickReplyDAO()
        val groupDao = UserFactory.getInstance()!!.database.quickReplyGroupDAO()
        recyclerView = view.findViewById(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(
                DividerItemDecoration(
                        ContextThemeWrapper(
                                context,
                                R.style.ZanIM_BottomDialog
                        ), DividerItemDecoration.VERTICAL
                )
        )
        recyclerView.adapter = quickReplyListAdapter

        // The third argument is 0L when replyType is 1 and 1L for any other value, e.g. 0 or 2.
        val factory =
                QuicklyReplySettingsPresenter.Factory(
                        activity!!.application,
                        LocalQuickReplyRepository(dao),
                        (if (replyType == 1) 0L else 1L),
                        LocalQuickReplyGroupRepository(groupDao)
                )
        // Scoped to the parent fragment. If a presenter of this class already exists there, it is
        // reused and this factory, with its replyType-derived argument, is not consulted.
        settingsPresenter =
                ViewModelProviders.of(parentFragment!!, factory)
                        .get(QuicklyReplySettingsPresenter::class.java)

        // The observers are tied to the fragment's lifecycle, not the view's, so they would pile
        // up each time onViewCreated runs again; clearing first leaves exactly one.
        settingsPresenter.getPagedListData().removeObservers(this)
        settingsPresenter.getPagedListData().observe(this, Observer { data ->
            pagedSource?.removeObservers(this)
            pagedSource = data
            data!!.observe(this, Observer {
                // The adapter diffs the submitted list against the one it currently shows.
                quickReplyListAdapter.submitList(it!!)
            })
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
