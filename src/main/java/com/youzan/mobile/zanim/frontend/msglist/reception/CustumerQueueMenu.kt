/*
 * Shows a popup over the host fragment that lists customers waiting on one channel and lets the
 * agent take one. The constructor sets up the window and dims the activity. It then builds the
 * view, which assigns the presenter, adapter and refresh layout, and only after that observes the
 * presenter and starts a refresh. That order matters, because the later steps read lateinit fields
 * that only createView sets. Pull-to-refresh, load-more and the first refresh all go through the
 * presenter, whose LiveData fills the adapter. A reception tap asks the presenter to receive the
 * customer, then reports the conversation and closes the popup.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.HorizontalDivider
import com.youzan.mobile.zanim.frontend.view.LoadMoreDelegate
import com.youzan.mobile.zanim.frontend.view.NoAlphaItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import com.youzan.mobile.zanim.model.Conversation
import com.youzan.mobile.zanim.util.getScreenMetrics

/**
 * fragment.activity!! throws if the fragment is not attached when the menu is built.
 */
class CustumerQueueMenu(val fragment: Fragment,
                        private val channel: String,
                        private val totalNum: Int,
                        val onRecept: (Conversation) -> Unit)
    : PopupWindow(fragment.activity!!) {

    private lateinit var  title: TextView
    private lateinit var waitingRecyclerView: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var presenter: CustomerQueuePresenter
    private lateinit var adapter: CustomerQueueAdapter

    init {
        width = WindowManager.LayoutParams.MATCH_PARENT
        // The height is two thirds of the screen height, so a 1920px screen gives a 1280px popup.
        height = fragment.activity!!.getScreenMetrics().height * 2 / 3
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        contentView = createView()
        animationStyle = android.R.style.Animation_Dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = 30f
        }
        // Dim the host window while the popup is shown
        val windowAttributes = fragment.activity!!.window.attributes
        // The dim takes effect here, in the constructor, not when the popup is shown. Only the
        // dismiss listener below undoes it.
        windowAttributes.alpha = 0.7f
        fragment.activity!!.window.attributes = windowAttributes
        setOnDismissListener {
            // The check skips the restore when the fragment has already detached from its
            // activity.
            if (fragment.activity != null) {
                val params = fragment?.activity?.window?.attributes
                params?.alpha = 1f
                fragment?.activity?.window?.attributes = params
            }
        }

        observePresenter()
        refresh()
    }

    private fun createView(): View {
        // The presenter is a ViewModel scoped to the fragment, not to this popup. It lives on
        // after dismiss for as long as the fragment does.
        presenter = ViewModelProviders.of(fragment,
                CustomerQueuePresenter.create(fragment.activity!!.application, channel))
                .get(CustomerQueuePresenter::class.java)
        val view = LayoutInflater.from(fragment.context)
                .inflate(R.layout.zanim_popup_window_customer_queue, null, false)
        title = view.findViewById(R.id.waiting_title)
        // The title shows the totalNum passed to the constructor. Later refreshes do not change
        // it.
        title.text = fragment.getString(R.string.zanim_reception_waiting_num, totalNum)
        adapter = CustomerQueueAdapter()
        waitingRecyclerView = view.findViewById(R.id.queue_recyclerview)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        waitingRecyclerView.itemAnimator = NoAlphaItemAnimator()
        refreshLayout.setOnRefreshListener {
            // Pull-to-refresh calls the presenter directly. The spinner is only cleared when the
            // observer receives data.
            presenter.refresh(fragment.activity)
        }
        waitingRecyclerView.addItemDecoration(HorizontalDivider.Builder(view.context)
                .size(2)
                .colorResId(R.color.zanim_line)
                .build())
        waitingRecyclerView.layoutManager = SmoothScrollLayoutManager(fragment.context)
        waitingRecyclerView.adapter = adapter
        // The delegate is told the presenter's loading flag and passes its load-more requests to
        // presenter.loadMore.
        LoadMoreDelegate(object : LoadMoreDelegate.LoadMoreSubject {
            override fun isLoading(): Boolean {
                return presenter.getLoading()
            }

            override fun onLoadMore() {
                presenter.loadMore(fragment.activity)
            }

        }).attach(waitingRecyclerView)
        adapter.register(WaitingCustomer::class.java, CustomerQueueViewBinder {
            // Each row's button asks the presenter to receive that customer by conversationId.
            // When the presenter answers with a Conversation, onRecept runs and then the popup
            // closes.
            presenter.receptCustomer(it.conversationId) { conversation ->
                onRecept(conversation)
                dismiss()
            }
        })

        view.findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        return view
    }

    private fun refresh() {
        // The spinner is turned on by hand, because calling presenter.refresh does not show it.
        refreshLayout.isRefreshing = true
        presenter.refresh(fragment.activity)
    }

    private fun observePresenter() {
        // The observer is bound to the fragment's lifecycle, so it keeps updating this adapter
        // after dismiss while the fragment is active. A null value still stops the spinner but
        // keeps the current list.
        presenter.getLiveData().observe(fragment, Observer {
            refreshLayout.isRefreshing = false
            if (it != null) {
                adapter.setList(it)
            }
        })
    }
}
