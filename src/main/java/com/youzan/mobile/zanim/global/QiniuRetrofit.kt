@file:JvmName("QiniuRetrofit")

package com.youzan.mobile.zanim.global

import com.youzan.mobile.remote.interceptor.ServerInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit for the Qiniu media upload host that the chat uploaders (image, voice, video, app
 * package) post to, with Gson bodies and RxJava 2 calls, through the app's server setting
 * (ServerInterceptor), as the other upload clients. Built once and shared.
 */
private val qiniu: Retrofit by lazy {
    Retrofit.Builder()
            .baseUrl("https://upload.qbox.me/")
            .client(OkHttpClient.Builder().addInterceptor(ServerInterceptor()).build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
}

fun qiniuRetrofit(): Retrofit = qiniu
