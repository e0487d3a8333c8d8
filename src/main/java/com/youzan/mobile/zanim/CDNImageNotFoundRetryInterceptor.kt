/*
 * An OkHttp interceptor that makes up to 20 extra attempts against four fixed image hosts,
 * blocking the calling thread between attempts.
 */
package com.youzan.mobile.zanim

import android.os.SystemClock
import okhttp3.Interceptor
import okhttp3.Response

// Repeats image requests to known CDN hosts while they answer 404, pausing after each retry
class CDNImageNotFoundRetryInterceptor : Interceptor {
    private val maxRetryCount = 20
    private val retryDelays = arrayOf(200L, 300L, 400L, 500L, 600L)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)
        val host = request.url().host()
        if (host == "img.cdn.example"
                || host == "thirdwx.qlogo.cn"
                || host == "wx.qlogo.cn"
                || host == "img.bucket.example") {
            var retryCount = 0
            while (response.code() == 404 && retryCount < maxRetryCount) {
                // The previous response is closed before the request is sent again, so its
                // connection and body are released.
                response.close()
                response = chain.proceed(request)
                retryCount++
                SystemClock.sleep(retryDelays[retryCount / retryDelays.size])
            }
        }
        return response
    }
}
