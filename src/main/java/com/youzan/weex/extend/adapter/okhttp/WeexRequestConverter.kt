/*
 * Turns a Weex WXRequest into an OkHttp Request. URL and headers come from the request, and the
 * upper-cased method picks the builder call. POST, PUT and PATCH wrap their body in
 * ProgressRequestBody so upload progress reaches the given listener.
 */
package com.youzan.weex.extend.adapter.okhttp

import com.taobao.weex.common.WXRequest
import com.youzan.weex.extend.adapter.okhttp.listener.OkHttpRequestListener

import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

internal fun WXRequest.toOkHttpRequest(okHttpRequestListener: OkHttpRequestListener): Request {

    val requestBuilder: Request.Builder = Request.Builder()
            .url(this.url)
            .headers(Headers.of(this.paramMap ?: mapOf()))

    return when (this.method.toUpperCase()) {
        // GET, DELETE, HEAD and unrecognised methods carry no body and report no progress;
        // unrecognised ones keep the builder's default of GET.
        WXRequestMethod.GET -> requestBuilder.build()
        WXRequestMethod.POST -> requestBuilder.post(ProgressRequestBody(RequestBody.create(MediaType.parse(this.body), this.body), okHttpRequestListener)).build()
        WXRequestMethod.PUT -> requestBuilder.put(ProgressRequestBody(RequestBody.create(MediaType.parse(this.body), this.body), okHttpRequestListener)).build()
        WXRequestMethod.PATCH -> requestBuilder.patch(ProgressRequestBody(RequestBody.create(MediaType.parse(this.body), this.body), okHttpRequestListener)).build()
        WXRequestMethod.DELETE -> requestBuilder.delete().build()
        WXRequestMethod.HEAD -> requestBuilder.head().build()
        else -> requestBuilder.build()
    }
}
