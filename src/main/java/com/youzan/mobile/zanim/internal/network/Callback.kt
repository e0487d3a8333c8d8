/*
 * Receives a result or an error; type carries the expected result's Gson TypeToken.
 */
package com.youzan.mobile.zanim.internal.network

import com.google.gson.reflect.TypeToken

/**
 * 回调处理类，分别返回成功和失败的情况
 */
abstract class Callback(val type: TypeToken<*>) {

    abstract fun onSuccess(data: Any) // 成功
    abstract fun onError(throwable: Throwable) // 失败
}
