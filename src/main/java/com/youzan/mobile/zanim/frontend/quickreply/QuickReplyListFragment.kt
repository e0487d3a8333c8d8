/*
 * Shows one paged list of quick replies and switches between the list and an empty-state layout as
 * the list's size changes. The "TYPE" argument picks the source: all replies, the default replies,
 * or the replies for the "ADMIN_ID" argument. The presenter and adapter are set up in onAttach,
 * and the views and the LiveData subscription in onViewCreated. The adapter talks back to the
 * presenter when a reply is picked. EmptyObserver watches the adapter and updates visibility after
 * each change.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.view.ContextThemeWrapper
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.zanim.R

class QuickReplyListFragment : Fragment() {

    companion object {
        // Values of the "TYPE" argument
        private const val ALL_QUICK_REPLIES = 0
        private const val DEFAULT_QUICK_REPLIES = 1
        private const val QUICK_REPLIES_BY_ADMIN = 2
    }

    private lateinit var presenter: QuickReplyListPresenter

    private lateinit var recyclerView: RecyclerView

    private lateinit var emptyView: View

    private lateinit var quickReplyListAdapter: QuickReplyListAdapter

    /**
     * A single instance is registered in onAttach and unregistered in onDetach, so each attach
     * pairs with one detach and notifications never double up.
     */
    private val emptyObserver = EmptyObserver()

    /**
     * The presenter is scoped to the host activity rather than this fragment, so every
     * QuickReplyListFragment in the same activity shares one presenter and its cached lists. If
     * there is no activity, neither field is set.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.run {
            presenter = ViewModelProviders.of(this)
                    .get(QuickReplyListPresenter::class.java)
            quickReplyListAdapter = QuickReplyListAdapter(context, presenter)
            quickReplyListAdapter.registerAdapterDataObserver(emptyObserver)
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_quickreply_list, container, false)
    }

    /**
     * Unregisters the observer before detaching so the adapter stops calling into this fragment's
     * views.
     */
    override fun onDetach() {
        quickReplyListAdapter.unregisterAdapterDataObserver(emptyObserver)
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        // Without a context or arguments the view is left unconfigured: there is no adapter, no
        // divider and no subscription.
        val context = context ?: return
        val arguments = arguments ?: return
        recyclerView = view.findViewById(R.id.recyclerview)
        recyclerView.setHasFixedSize(true)
        // The divider drawable is resolved through the ZanIM_BottomDialog theme, so the divider
        // follows that style rather than the activity theme.
        val divider = DividerItemDecoration(
                ContextThemeWrapper(context, R.style.ZanIM_BottomDialog),
                DividerItemDecoration.VERTICAL)
        recyclerView.addItemDecoration(divider)
        recyclerView.adapter = quickReplyListAdapter

        emptyView = view.findViewById(R.id.layout_empty)

        // A missing "TYPE" defaults to 0, which shows all quick replies. Any value other than 0, 1
        // or 2 leaves the list without data.
        when (arguments.getInt("TYPE", 0)) {
            ALL_QUICK_REPLIES -> {
                // The view is the lifecycle owner, so updates stop once the view is destroyed. A
                // null list is skipped rather than cleared.
                presenter.getAllQuickReplies().observe(viewLifecycleOwner, Observer {
                    it?.run {
                        quickReplyListAdapter.submitList(this)
                    }
                })
            }
            DEFAULT_QUICK_REPLIES -> {
                // The default list is cached in the presenter, so a recreated view observes the
                // same LiveData again.
                presenter.getDefaultQuickReplies().observe(viewLifecycleOwner, Observer {
                    it?.run {
                        quickReplyListAdapter.submitList(this)
                    }
                })
            }
            QUICK_REPLIES_BY_ADMIN -> {
                // Each call builds a new paged LiveData for this admin, so recreating the view
                // starts a new load.
                val adminId = arguments.getString("ADMIN_ID")
                presenter.loadQuickRepliesByAdminId(adminId).observe(viewLifecycleOwner, Observer {
                    it?.run {
                        quickReplyListAdapter.submitList(this)
                    }
                })
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Forwards every kind of adapter change (full refresh, range insert, remove, move or change,
     * with or without payload) to one visibility check.
     */
    internal inner class EmptyObserver : RecyclerView.AdapterDataObserver() {

        override fun onChanged() {
            super.onChanged()
            updateEmptyState()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            updateEmptyState()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            updateEmptyState()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            updateEmptyState()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            updateEmptyState()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            updateEmptyState()
        }

        /**
         * Expects recyclerView and emptyView to have been assigned in onViewCreated. For example,
         * after the last item is removed, itemCount is 0, so the list is hidden and the empty
         * layout is shown.
         */
        private fun updateEmptyState() {
            if (quickReplyListAdapter.itemCount == 0) {
                recyclerView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }
        }
    }

}
