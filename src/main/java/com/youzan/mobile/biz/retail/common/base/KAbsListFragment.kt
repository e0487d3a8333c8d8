package com.youzan.mobile.biz.retail.common.base

import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.Log
import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Paged list screen on RxJava 2: page 1 loads when the view is made, the next page when the list
 * is scrolled to its end (one load at a time), and pull-to-refresh or reload() starts again from
 * page 1. The layout (getLayoutId) holds the list under getRecyclerViewId() and may hold a
 * SmartRefreshLayout under getRefreshLayoutId().
 */
abstract class KAbsListFragment<T : Any> : KAbsBaseFragment() {

    private val items: MutableList<T> = ArrayList()
    private var refreshLayout: SmartRefreshLayout? = null
    private var page = 0
    private var loadFinished = false
    private var loading: Disposable? = null

    /** The list's RecyclerView; null before the view is created. */
    protected var listView: RecyclerView? = null
        private set

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = recyclerView.layoutManager ?: return
            val last = when (manager) {
                is LinearLayoutManager -> manager.findLastVisibleItemPosition()
                is StaggeredGridLayoutManager -> manager.findLastVisibleItemPositions(null)
                        .fold(-1) { a, b -> maxOf(a, b) }
                else -> return
            }
            if (loading == null && !loadFinished
                    && last >= manager.itemCount - 1) {
                loadNextPage()
            }
        }
    }

    protected abstract fun createAdapter(): RecyclerView.Adapter<*>

    protected abstract fun createLayoutManager(): RecyclerView.LayoutManager

    /** Fetches one page, counted from 1. */
    protected abstract fun requestPage(page: Int): Observable<List<T>>

    protected open fun getPageSize(): Int = 20

    @IdRes
    protected open fun getRecyclerViewId(): Int = android.R.id.list

    @IdRes
    protected open fun getRefreshLayoutId(): Int = android.R.id.progress

    /** The loaded items in list order; the adapter shows this list. */
    fun getDataList(): MutableList<T> = items

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView = view.findViewById<RecyclerView>(getRecyclerViewId())?.also {
            it.layoutManager = createLayoutManager()
            it.adapter = createAdapter()
            it.addOnScrollListener(scrollListener)
        }
        refreshLayout = view.findViewById<View>(getRefreshLayoutId()) as? SmartRefreshLayout
        refreshLayout?.setOnRefreshListener { reload() }
        reload()
    }

    override fun onDestroyView() {
        cancelLoading()
        listView?.removeOnScrollListener(scrollListener)
        listView = null
        refreshLayout = null
        super.onDestroyView()
    }

    /** Drops the loaded pages and loads page 1 again; a late answer for the old paging is dropped. */
    fun reload() {
        cancelLoading()
        page = 0
        loadFinished = false
        loadNextPage()
    }

    /** Marks whether the last page has been loaded; no further page is asked for until reload. */
    protected fun setLoadFinished(finished: Boolean) {
        loadFinished = finished
    }

    /** Called after each page has been put into the data list and the adapter told. */
    protected open fun onListLoaded(list: MutableList<T>?) {
    }

    /** Called when a page load starts (true) and ends (false). */
    protected open fun onLoadingChanged(loading: Boolean) {
        if (!loading) {
            refreshLayout?.finishRefresh()
        }
    }

    private fun loadNextPage() {
        if (loading != null) {
            return
        }
        onLoadingChanged(true)
        val next = page + 1
        loading = requestPage(next)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ value ->
                    if (next == 1) {
                        items.clear()
                    }
                    items.addAll(value)
                    page = next
                    // a page shorter than the page size is the last one
                    loadFinished = value.size < getPageSize()
                    listView?.adapter?.notifyDataSetChanged()
                    onListLoaded(items)
                }, { e ->
                    Log.e("KAbsListFragment", "requestPage($next)", e)
                    loading = null
                    onLoadingChanged(false)
                }, {
                    loading = null
                    onLoadingChanged(false)
                })
        // a source that finished while subscribing has already cleared its own mark
        if (loading?.isDisposed == true) {
            loading = null
        }
    }

    private fun cancelLoading() {
        loading?.dispose()
        if (loading != null) {
            loading = null
            onLoadingChanged(false)
        }
    }
}
