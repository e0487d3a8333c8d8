/*
 * Reports whether the network can actually be reached. It first checks the system's active
 * network, and only if that network is connected or connecting does it send a real HTTP GET
 * through a shared client and request. The answer comes back as an Observable that emits one
 * Boolean and then completes.
 */
package com.youzan.mobile.push.util

import android.content.Context
import android.net.ConnectivityManager
import io.reactivex.Observable
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * 检查网络是否连接好
 */
object PushNetworkUtil {

    /**
     * The client and the request are each built once and reused by every check.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder().build()
    private val request: Request = Request
            .Builder()
            .url("http://www.baidu.com")
            .get()
            .build()

    fun networkAvailable(context: Context): Observable<Boolean> {
        val mConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = mConnectivityManager.activeNetworkInfo

        return if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting) {
            // The request is sent on each subscription, not when networkAvailable returns, and
            // OkHttp runs the callback on its own thread, so the value is emitted there.
            Observable.create { emitter ->
                httpClient
                    .newCall(request)
                    .enqueue(object : Callback {
                        // Any HTTP response, including an error status, counts as available; the
                        // response is closed without reading its body.
                        override fun onResponse(call: Call?, response: Response?) {
                            response?.close()
                            emitter.onNext(true)
                            emitter.onComplete()
                        }

                        // Any I/O failure, such as a timeout or an unresolved host, yields false.
                        override fun onFailure(call: Call?, e: IOException?) {
                            emitter.onNext(false)
                            emitter.onComplete()
                        }
                    })

            }
        } else {
            Observable.just(false)
        }
    }
}
