/*
 * Retrofit GET that fetches a QR code for one kf_id, with a relative path resolved against the
 * Retrofit base URL.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.remote.response.CarmenResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface QrCodeAPI {

    /**
     * QrCode sits inside a CarmenResponse, wrapped in a retrofit Response that exposes the HTTP
     * status.
     */
    @GET("youzan.message.shop.qrcode/1.0.0/get")
    fun fetchQrCode(
            @Query("kf_id")
            kfId: String): Observable<Response<CarmenResponse<QrCode>>>
}
