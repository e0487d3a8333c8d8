/*
 * Shows a swipe-to-refresh, load-more list of notifications of one type, driven by a ViewModel
 * presenter; subclasses supply the diff callback, view binders, item conversion and copy
 * functions. onCreate checks the required "notice_type" and "fragment_title" arguments, builds the
 * presenter and adapter, and wires click and long-click handlers into the binders. onViewCreated
 * then finds the views and sets up the toolbar, refresh layout, list and LiveData observers, in
 * that order. The list, error and empty streams each switch between the list and the empty view
 * and stop the spinner. Clicks mark the item read and then forward its redirect to the parent or
 * show a toast; long clicks offer deletion.
 */
package com.youzan.mobile.notice.frontend.detail.base

import android.app.Application
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Toast
import com.youzan.mobile.notice.R
import com.youzan.mobile.notice.frontend.detail.NotificationDetailFragment
import com.youzan.mobile.notice.frontend.detail.card.BaseCardEntity
import com.youzan.mobile.notice.frontend.detail.card.NotificationListEntity
import com.youzan.mobile.notice.frontend.main.NotificationType
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.view.HorizontalDivider
import com.youzan.mobile.zanim.frontend.view.LoadMoreDelegate
import com.youzan.mobile.zanim.frontend.view.NoAlphaItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager

abstract class IMBaseNotificationListFragment<Response : BaseCardEntity> : IMBaseFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: ViewStub
    private lateinit var toolBar: Toolbar
    private lateinit var refreshLayout: SwipeRefreshLayout

    private lateinit var adapter: IMNotificationListAdapter<Response>
    private lateinit var presenter: IMNotificationListPresenter<Response>
    private var noticeType: Int = 0

    /**
     * Every LiveData observer calls this, so the spinner switched on in setupRefreshLayout stops
     * whatever the outcome of a fetch.
     */
    private fun hideRefreshing() {
        refreshLayout.let {
            if (it.isRefreshing) {
                it.isRefreshing = false
            }
        }
    }

    fun setupRecyclerView() {
        recyclerView.itemAnimator = NoAlphaItemAnimator()
        recyclerView.layoutManager = SmoothScrollLayoutManager(context)
        recyclerView.adapter = this.adapter

        recyclerView.addItemDecoration(HorizontalDivider.Builder(context)
                .size(4)
                .colorResId(R.color.zanim_notice_line)
                .build())

        // The delegate is told a load is running while the presenter is fetching, and asks the
        // presenter for the next page.
        LoadMoreDelegate(object : LoadMoreDelegate.LoadMoreSubject {
            override fun isLoading(): Boolean = presenter.isFetching()

            override fun onLoadMore() {
                presenter.loadMore()
            }
        }).let {
            it.attach(recyclerView)
        }
        // Starts the first fetch before the observers are attached; LiveData hands its latest
        // value to a newly active observer, so an early result still reaches the list.
        presenter.refresh()

    }

    fun setupRefreshLayout() {
        refreshLayout.let {
            it.setOnRefreshListener {
                presenter.refresh()
            }
            // The spinner is shown up front to cover the first refresh started in
            // setupRecyclerView.
            it.isRefreshing = true
        }
    }

    fun setupToolbar() {
        (activity as AppCompatActivity).let {
            it.setSupportActionBar(toolBar)
            // Without this the fragment gets no menu callbacks, and the home arrow would never
            // reach onOptionsItemSelected.
            setHasOptionsMenu(true)
            val actionBar = it.supportActionBar
            actionBar?.let {
                it.setDisplayHomeAsUpEnabled(true)
                it.setDisplayShowTitleEnabled(true)
                // onCreate has already thrown if the arguments or the "fragment_title" key were
                // missing.
                val argument = arguments!!
                val fragmentTitle = argument["fragment_title"] as String
                it.title = fragmentTitle
            }
        }
    }

    fun observeViewModel() {

        // Observed with the view lifecycle as owner, so observers are removed when the view is
        // destroyed and a recreated view subscribes afresh.
        presenter.getListLiveData().observe(viewLifecycleOwner, Observer {
            emptyView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            adapter.submitList(it!!)
            hideRefreshing()
        })

        presenter.getErrorLiveData().observe(viewLifecycleOwner, Observer {
            // A failed fetch shows the same empty view as an empty result, after printing the
            // error.
            it!!.printStackTrace()
            emptyView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            hideRefreshing()
        })

        presenter.getEmptyLiveData().observe(viewLifecycleOwner, Observer {
            emptyView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            hideRefreshing()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preconditions: the fragment must be created with arguments holding both "notice_type"
        // (an Int) and "fragment_title"; any missing one throws here.
        val arguments = arguments ?: throw RuntimeException("arguments null")
        if (!arguments.containsKey("notice_type")) {
            throw RuntimeException("need notice type")
        }
        if (!arguments.containsKey("fragment_title")) {
            throw RuntimeException("need title")
        }
        noticeType = arguments["notice_type"] as Int
        val context = context!!

        // The factory receives the subclass's conversion and copy functions, so the presenter can
        // turn raw NotificationListEntity items into Response objects without knowing the concrete
        // type.
        val factory = IMNotificationListPresenter.createFactory(context.applicationContext as Application, noticeType, ::convertResponse, ::responseCpoy)
        // The presenter is scoped to this fragment through ViewModelProviders, so it survives
        // configuration changes; the cast restores the generic type that the class token loses.
        presenter = ViewModelProviders.of(this, factory).get(IMNotificationListPresenter::class.java) as IMNotificationListPresenter<Response>
        adapter = IMNotificationListAdapter(createDiffCallback())
        bindAdapter(adapter)
        // Click and long-click handlers are set on the binders this call returns.
        createViewBinders().forEach {
            it.setOnItemClickListener { view, entity -> onItemClick(view, entity) }
            it.setOnItemLongClickListener { view, entity -> showDeleteDialog(view, entity) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_notice_fragment_item_base, container, false)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * toolbar返回
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the home arrow is handled, by finishing the host activity; returning false for
        // other items leaves them to other handlers.
        return when (item?.itemId) {
            android.R.id.home -> {
                activity?.finish()
                true
            }
            else -> false
        }
    }

    /**
     * The views must be found before the setup calls, because each of them uses the lateinit view
     * fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerview)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        emptyView = view.findViewById(R.id.empty_view)
        toolBar = view.findViewById(R.id.toolbar)
        setupToolbar()
        setupRefreshLayout()
        setupRecyclerView()
        observeViewModel()
    }

    fun onItemClick(view: View?, item: Response?) {
        if (item != null) {
            // The item is marked read on every click, before deciding whether it can be opened.
            presenter.markReadById(item.id)
            if (TextUtils.isEmpty(item.redirectKey) && TextUtils.isEmpty(item.redirectUrl)) {
                val fragment = this@IMBaseNotificationListFragment
                // Example: a withDraw item with neither redirectKey nor redirectUrl does nothing
                // on click, while a type outside this list shows a long toast instead.
                val isNoDictType = fragment.noticeType == NotificationType.youzanMessage.type
                        || fragment.noticeType == NotificationType.withDraw.type
                        || fragment.noticeType == NotificationType.punishMent.type
                        || fragment.noticeType == NotificationType.shopMessage.type
                        || fragment.noticeType == NotificationType.stockPreWarning.type
                        || fragment.noticeType == NotificationType.goodsComment.type
                if (isNoDictType) {
                    //不做处理
                } else {
                    //其他通知
                    Toast.makeText(context, "暂不支持查看详情，请前往PC后台处理", Toast.LENGTH_LONG).show()
                }
            } else {
                // Redirect data goes out only when the host is a NotificationDetailFragment; a
                // null key or URL is passed on as an empty string.
                if (parentFragment is NotificationDetailFragment) {
                    (parentFragment as NotificationDetailFragment).clickCallback?.invoke(item.redirectKey ?: "", item.redirectUrl ?: "", item.messageTime, item.title)
                }
            }
        }
    }

    /**
     * Deletion runs only on the positive button; cancel, or a null response, leaves the list
     * unchanged.
     */
    fun showDeleteDialog(view: View?, response: Response?) {
        AlertDialog.Builder(context!!)
                .setTitle(R.string.zanim_notice_delete_notification)
                .setPositiveButton(R.string.zanim_notice_confirm) { dialog, which ->
                    response?.let {
                        presenter.deleteMessage(it.id)
                    }
                }
                .setNegativeButton(R.string.zanim_notice_cancel) { dialog, which ->
                }
                .show()
    }

    /**
     * Subclass hooks: onCreate calls every one of them except createDiffCallback, which supplies
     * the adapter.
     */
    abstract fun createDiffCallback(): DiffUtil.ItemCallback<Response>
    abstract fun createViewBinders(): List<IMBaseNotificationViewBinder<Response, *>>
    abstract fun responseCpoy(response: Response): Response
    abstract fun convertResponse(item: NotificationListEntity.Item): Response
    abstract fun bindAdapter(adapter: IMNotificationListAdapter<Response>)
}
