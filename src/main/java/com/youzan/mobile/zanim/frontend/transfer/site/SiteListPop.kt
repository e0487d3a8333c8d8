package com.youzan.mobile.zanim.frontend.transfer.site

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.transfer.TransferCustomerActivity

/**
 * Drop-down list of the shop's sites (branch stores) on the transfer screen, paged from the site
 * service. The first page posts the site count to the activity, which then shows this popup; a
 * tapped site goes to the activity's siteLiveData and closes the list.
 */
class SiteListPop(private val activity: TransferCustomerActivity) : PopupWindow(activity) {

    private val sites: LiveData<PagedList<SiteEntity>> =
            LivePagedListBuilder(SiteDataSourceFactory(activity), PAGE_SIZE).build()
    private val listObserver = Observer<PagedList<SiteEntity>> { adapter.submitList(it) }
    // a site picked before this popup was made is delivered at once on observing; only a new pick closes it
    private var skipStale = activity.siteLiveData.value != null
    private val siteObserver = Observer<SiteEntity> {
        if (skipStale) {
            skipStale = false
        } else {
            dismiss()
        }
    }
    private val adapter = SiteListAdapter(activity)

    init {
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
        val list = LayoutInflater.from(activity).inflate(R.layout.zanim_pop_site_list, null, false) as RecyclerView
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        contentView = list
        sites.observe(activity, listObserver)
        activity.siteLiveData.observe(activity, siteObserver)
    }

    override fun dismiss() {
        super.dismiss()
        activity.siteLiveData.removeObserver(siteObserver)
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
