/*
 * Connects IM code to the shared JS engine. init configures the engine, and executeJSFunction runs
 * a named function from a fixed page and passes its result to a Kotlin callback.
 * getDynamicMessageTypeList uses that to fill a map from message type to URL. getMessageTypes and
 * getMessageTypeUrl read the map and fall back to two built-in types while it is empty.
 */
package com.youzan.mobile.zanim.frontend.js

import android.app.Application
import android.util.Log
import com.eclipsesource.v8.V8Object
import com.youzan.mobile.zan_js_lib.IZanJSService
import com.youzan.mobile.zan_js_lib.ZanJSManager
import com.youzan.mobile.zan_js_lib.callback.ExecutorCallback
import com.youzan.mobile.zan_js_lib.tools.JSInfoLog

/**
 * 处理与 JsCore 相关的逻辑操作，如 js 文件的加载，代码执行
 */
object IMJsManager {

    /**
     * The object itself, for callers that reach it as IMJsManager.getInstance().
     */
    @JvmStatic
    fun getInstance(): IMJsManager = this

    //消息的类型 及 js 加载的另一种类型缓存 "message_type" to "message_type_url"
    private val dynamicMessageTypes: MutableMap<String, String> = mutableMapOf()

    /**
     * Counts the load attempts made while the map is still empty and is never reset.
     */
    private var retryCount: Int = 0
    /**
     * 初始化 JsCore 管理工具
     */
    fun init(app : Application)
    {
        // The service config, version and logger all go on the engine instance fetched with an
        // empty key, which the other methods also use.
        ZanJSManager.getInstance("").init(app,object:IZanJSService{
            override fun getConfigUrl(): String {
                return "1.0.0"
            }

            override fun getConfigContent(): String {
                return "im_sdk_js"
            }
        })

        ZanJSManager
                .getInstance("")
                .setVersion("1.0.0")

        ZanJSManager
                .getInstance("")
                .setLogger(object:JSInfoLog{
                    override fun log(tag: String, message: String) {
                        Log.e("$tag",message)
                    }

                })
    }
    fun getMessageTypes():Array<String>{
        // Once any dynamic entry exists, the two built-in types are no longer returned.
        return if(dynamicMessageTypes.isNotEmpty()){
            dynamicMessageTypes.keys.toTypedArray()
        }else{
            arrayOf("card_list","petty_cash_payment")
        }
    }

    /**
     * 执行 js 方法，通过参数回调到指定方法中
     */
    fun <T> executeJSFunction(funName : String, funCallback : (T) -> Unit, vararg paramArray : Any) {
        ZanJSManager.getInstance("").execute(Any::class.java,"",
                "https://weex.shop.example/mobile/js-im/im.html",funName,
                object: ExecutorCallback<Any>{
                    override fun onSuccess(result: Any) {
                        Log.d("executeJS-OK", result.toString())
                        // This is an unchecked cast, so a mismatched T fails only where the
                        // callback uses the value.
                        funCallback.invoke(result as T)
                    }
                    // Failures are only logged, and funCallback is not invoked, so callers receive
                    // no result.
                    override fun onError(ex: Throwable) {
                        ex.printStackTrace()
                        Log.e("executeJS-Error", ex.toString())
                    }
                },*paramArray)
    }

    /**
     * 加载存在 js 的 cdn 地址
     */
    fun getMessageTypeUrl(messageType: String) : String? {
        // Before a load, "card_list" maps to a built-in URL and an unknown type gives an empty
        // string; after a load, an unknown type gives null.
        return if(dynamicMessageTypes.isNotEmpty()){
            dynamicMessageTypes[messageType]
        }
        else when(messageType){
            "petty_cash_payment" -> "https://weex.shop.example/weex/IM_MessageCard/cashpayment-cell.html"
            "card_list" -> "https://weex.shop.example/weex/IM_MessageCard/recommend-cell.html"
            else -> ""
        }
    }

    /**
     * 获取 js 中 messageType 的类型列表
     */
    fun getDynamicMessageTypeList() {
        //only get types once in the lifecycle
        if(dynamicMessageTypes.isEmpty()){
            //limit the number of retries
            if(retryCount <= 3){
                // With the check at <= 3, the counts 0 to 3 pass, so at most four loads are
                // started.
                retryCount++
                executeJSFunction(
                        funName = "",
                        funCallback = { v8Object: V8Object? ->
                            v8Object?.keys?.forEach {
                                // Each key is a message type, and its value, which must be a
                                // String, becomes that type's URL.
                                val value:String = v8Object.get(it) as String
                                dynamicMessageTypes[it] = value
                                Log.d("dynamicMessageTypes", "$dynamicMessageTypes")
                            }
                        })
            }
        }
    }
}
