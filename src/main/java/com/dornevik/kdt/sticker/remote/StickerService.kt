/*
 * Retrofit interface with a single GET request for the sticker list, emitted by RxJava with the
 * full HTTP response around a CarmenListResponse of Sticker items.
 */
package com.dornevik.kdt.sticker.remote

import com.youzan.mobile.remote.response.CarmenListResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET

interface StickerService {
    @GET("youzan.message.emoticon/1.0.0/list")
    fun listStickers(): Observable<Response<CarmenListResponse<Sticker>>>

}
