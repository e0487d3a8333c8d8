/*
 * Builds the site paging source, choosing at each create() call between the chain-store source and
 * the plain site source.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import android.arch.paging.DataSource
import android.arch.paging.PageKeyedDataSource
import android.content.Context
import com.youzan.mobile.remote.ApiServiceFactory
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.zanim.ChainStoreManager
import com.youzan.mobile.zanim.frontend.conversation.remote.ChainStoreAPI

class SiteDataSourceFactory(private val context: Context) : DataSource.Factory<Int, SiteEntity>() {

    override fun create(): DataSource<Int, SiteEntity> {
        val source: PageKeyedDataSource<Int, SiteEntity>
        // This is checked on every call, so a source created after invalidation follows the
        // current chain-store state, and each branch builds its service afresh.
        if (ChainStoreManager.isWscChain()) {
            val api = CarmenServiceFactory.createService(ChainStoreAPI::class.java)
            source = ChainSiteDataSource(context, api)
        } else {
            val siteService = ApiServiceFactory.createService(SiteService::class.java)
            source = SiteDataSource(context, siteService)
        }
        return source
    }
}
