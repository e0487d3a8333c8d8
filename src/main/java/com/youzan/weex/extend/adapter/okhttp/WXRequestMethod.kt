package com.youzan.weex.extend.adapter.okhttp

/**
 * The HTTP methods a Weex page's stream.fetch may ask for, upper case as toOkHttpRequest compares them.
 */
object WXRequestMethod {
    const val GET = "GET"
    const val POST = "POST"
    const val PUT = "PUT"
    const val PATCH = "PATCH"
    const val DELETE = "DELETE"
    const val HEAD = "HEAD"
}
