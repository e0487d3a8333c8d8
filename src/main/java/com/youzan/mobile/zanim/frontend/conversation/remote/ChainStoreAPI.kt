/*
 * Retrofit declarations for chain-store endpoints. One call takes no arguments and returns a
 * ChainStoreResponse, one pages through sub-shops filtered by shop name, and one pages through
 * chain admins by keyword and type for a target shop. Each returns an RxJava Observable wrapping
 * the full Retrofit Response, so callers see the HTTP status as well as the body.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.ChainStoreResponse
import com.youzan.mobile.zanim.frontend.transfer.remote.ChainAdminListResponse
import com.youzan.mobile.zanim.frontend.transfer.site.SiteListResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 连锁接口
 */
interface ChainStoreAPI {

    @GET(value = "youzan.message.is/1.0.0/transfer")
    fun getTransfer():         Observable<Response<ChainStoreResponse>>

    /**
     * shopName is non-null, so the query parameter is always sent; page and pageSize drive the
     * paging.
     */
    @GET(value = "youzan.message.subshop/1.0.0/list")
    fun listSubshops(@Query("shopName") shopName:   String,
                     @Query("page")     page:       Int,
                     @Query("pageSize") pageSize:   Int)
            : Observable<Response<SiteListResponse>>

    /**
     * All five query parameters are required, with targetKdtId naming the shop the admin search
     * runs against.
     */
    @GET(value = "youzan.message.chain.admins/1.0.0/search")
    fun searchChainAdmins(@Query("keyword") keyword:        String,
                          @Query("type") type:              String,
                          @Query("targetKdtId") targetKdtId:Long,
                          @Query("page") page:              Int,
                          @Query("pageSize") pageSize:      Int)
            : Observable<Response<ChainAdminListResponse>>
}
