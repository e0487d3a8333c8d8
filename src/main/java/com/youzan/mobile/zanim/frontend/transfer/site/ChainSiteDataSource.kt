/*
 * Pages a chain store's subshops from ChainStoreAPI into the Paging library, with an entry for the
 * root store pinned at the top. loadInitial fetches page 1, reports the total count to a hosting
 * TransferCustomerActivity and hands back the key for the next page. loadAfter then requests each
 * following page by that key, so pages are only appended and nothing loads before the first.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import android.annotation.SuppressLint
import android.arch.paging.PageKeyedDataSource
import android.content.Context
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.ChainStoreManager
import com.youzan.mobile.zanim.frontend.conversation.remote.ChainStoreAPI
import com.youzan.mobile.zanim.frontend.transfer.TransferCustomerActivity

class ChainSiteDataSource(val context: Context, private val api: ChainStoreAPI) :
    PageKeyedDataSource<Int, SiteEntity>() {

    @SuppressLint("CheckResult")
    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, SiteEntity>) {
        api.listSubshops("", 1, params.requestedLoadSize)
            .compose(RemoteTransformer(context))
            .filter { it.data != null }
            .subscribe({
                if (context is TransferCustomerActivity) {
                    // Adds one to the server total to count the root entry prepended below.
                    context.siteNumLiveData.postValue(it.data!!.pageIndicator.totalNum + 1)
                }
                val data = it.data!!.items.toMutableList()
                // The pinned row takes its id from ChainStoreManager.getRootKdtId(), so it carries
                // the root store's id like any other site row.
                data.add(0, SiteEntity(id = ChainStoreManager.getRootKdtId().toString(), name = "总部"))
                // The next key is the returned page plus one, so a first response with page 1
                // makes loadAfter ask for page 2, while the null previous key stops backward
                // loading.
                callback.onResult(data, null, it.data!!.pageIndicator.page + 1)
            }, {

            })
    }

    @SuppressLint("CheckResult")
    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, SiteEntity>) {
        api.listSubshops("", params.key, params.requestedLoadSize)
            .compose(RemoteTransformer(context))
            .filter { it.data != null }
            .subscribe({
                callback.onResult(it.data!!.items.toList(), it.data!!.pageIndicator.page + 1)
            }, {

            })
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, SiteEntity>) {

    }
}
