/*
 * Holds one script call's state: engine, source, target function, arguments, callback.
 */
package com.youzan.mobile.zan_js_lib

import com.eclipsesource.v8.V8
import com.youzan.mobile.zan_js_lib.callback.JSCallback
import java.io.Serializable

/**
 * 保存V8相关的内容。
 */

class JSInfo @JvmOverloads constructor(var identifier: String?) : Serializable {

    var url: String? = null// 云平台地址

    var v8Model: V8? = null//js引擎

    var isLoaded: Boolean = false//js是否加载

    var functionName: String? = null// 当前处理的js函数名

    var params: ArrayList<Any>? = null// 当前待用的函数参数


    var callback: JSCallback? = null// execute的回调函数

    /**
     * -1 is the default, before any thread id is stored.
     */
    var threadId: Long = -1//当前线程id号

    var jsStr: String? = null  //当前需要解释执行的Str
}
