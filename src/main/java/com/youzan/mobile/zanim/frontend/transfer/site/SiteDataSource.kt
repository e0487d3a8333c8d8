/*
 * Pages sites from SiteService.listSites into the Paging library, with the same shape as the chain
 * variant. The top of page one holds a pinned entry whose id is null. Page one also posts the site
 * count, plus one for that entry, to a hosting TransferCustomerActivity. Later pages follow a
 * page-plus-one key.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import android.arch.paging.PageKeyedDataSource
import android.content.Context
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.frontend.transfer.TransferCustomerActivity

class SiteDataSource(val context: Context, private val siteService: SiteService) :
    PageKeyedDataSource<Int, SiteEntity>() {

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, SiteEntity>) {
        siteService.listSites(1, params.requestedLoadSize)
            .compose(RemoteTransformer(context))
            .filter { it.data != null }
            .subscribe({
                if (context is TransferCustomerActivity) {
                    context.siteNumLiveData.postValue(it.data!!.pageIndicator.totalNum + 1)
                }
                val data = it.data!!.items.toMutableList()
                // The null id is what sets this pinned entry apart from real sites, which each
                // carry their own id.
                data.add(0, SiteEntity(id = null, name = "全部"))
                // The previous key is null, so no pages are ever requested before this one.
                callback.onResult(data, null, it.data!!.pageIndicator.page + 1)
            }, {
            })
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, SiteEntity>) {
        siteService.listSites(params.key, params.requestedLoadSize)
            .compose(RemoteTransformer(context))
            .filter { it.data != null }
            .subscribe({
                // Key 3 requests page 3, and a response reporting page 3 yields a next key of 4.
                callback.onResult(it.data!!.items.toList(), it.data!!.pageIndicator.page + 1)
            }, {
            })
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, SiteEntity>) {
    }
}
