package com.youzan.mobile.zanim.frontend.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Asks for the next page when a list scrolled down shows one of its last rows and the subject is
 * not already loading.
 */
class LoadMoreDelegate(private val subject: LoadMoreSubject) {

    interface LoadMoreSubject {
        fun isLoading(): Boolean

        fun onLoadMore()
    }

    fun attach(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy <= 0) return
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val total = manager.itemCount
                val lastVisible = manager.findLastVisibleItemPosition()
                if (!subject.isLoading() && lastVisible >= total - VISIBLE_THRESHOLD) {
                    subject.onLoadMore()
                }
            }
        })
    }

    private companion object {
        const val VISIBLE_THRESHOLD = 2
    }
}
