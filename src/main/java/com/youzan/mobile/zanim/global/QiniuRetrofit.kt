@file:JvmName("QiniuRetrofit")

package com.youzan.mobile.zanim.global

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit for the Qiniu media upload host that the chat uploaders (image, voice, video, app
 * package) post to, with Gson bodies and RxJava 2 calls. Built once and shared.
 */
private val qiniu: Retrofit by lazy {
    Retrofit.Builder()
            .baseUrl("http://upload.qbox.me/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
}

fun qiniuRetrofit(): Retrofit = qiniu
