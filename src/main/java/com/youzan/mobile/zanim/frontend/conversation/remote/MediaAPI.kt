/*
 * Two GET calls fetch a token for a given resource type, one on the seller path and one on the
 * buyer path. Both return a TokenResponse wrapped in a Retrofit Response.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.TokenResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

internal interface MediaAPI {
    @GET("youzan.message.image.seller/1.0.0/token")
    fun getSellerToken(@Query("resource_type") resourceType: String): Observable<Response<TokenResponse>>

    @GET("youzan.message.image.buyer/1.0.0/token")
    fun getBuyerToken(@Query("resource_type") resourceType: String): Observable<Response<TokenResponse>>
}
