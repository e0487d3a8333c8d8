/*
 * Keeps one manager per config uri and runs a named function from a remotely configured JavaScript
 * file, returning the result through an ExecutorCallback. init must be called first: it stores the
 * application context and service, creates the base JSInfo that execute copies, and requests
 * configs for the service's config url. execute routes each call to ZanJSExecutor or to a local
 * WebView, depending on the j2v8 state. The WebView path fetches the script text on the IO
 * scheduler, evaluates it on the main thread, then invokes the function with arguments encoded as
 * JavaScript literals.
 */
package com.youzan.mobile.zan_js_lib

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.mobile.youzan.zcpconfig.ZCPConfigManager
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.remote.ZanRemote
import com.youzan.mobile.soloader.SoFileConfig
import com.youzan.mobile.soloader.ZanSoLoaderSDK
import com.youzan.mobile.zan_js_lib.callback.ExecutorCallback
import com.youzan.mobile.zan_js_lib.local.LocalWebViewRunner
import com.youzan.mobile.zan_js_lib.tools.JSInfoLog
import com.youzan.mobile.zan_js_lib.tools.JSInfoTools
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class ZanJSManager private constructor(private val uri: String)
    : IZanJSManager{
    companion object {
        //j2v8是否启用
        private var j2v8Enabled = false
            private set

        @JvmStatic
        private val instances = HashMap<String,ZanJSManager>()

        fun setJ2V8Enabled(enabled: Boolean) {
            j2v8Enabled = enabled
        }

        @JvmStatic
        fun loadJ2V8Library(){
            // Registers the j2v8 native library archive with ZanSoLoaderSDK and turns the flag on;
            // until the SDK reports "j2v8" loaded, execute sends calls to the local WebView.
            val config = SoFileConfig("j2v8","https://files.example/public_files/efee057c3677a34f996a1c1a3e7ed3f1.zip", "1.0.0",true,4639082L,"zip")
            ZanSoLoaderSDK.addSoConfigs(listOf(config))
            setJ2V8Enabled(true)
        }

        /**
         * A second call with the same uri returns the same object, so both callers share one
         * context, service and WebView runner.
         */
        fun getInstance(uri: String):ZanJSManager{
            return if(instances.containsKey(uri)){
                instances[uri]
            }else{
                ZanJSManager(uri).apply {
                    instances[uri] = this
                }
            } as ZanJSManager
        }
    }

    //jsInfo包含js必要信息，如url，callback等
    private var jsInfo: JSInfo? = null

    private var context: Context? = null
    private var jsService: IZanJSService? = null
    /**
     * Created on the first WebView run and reused by every later run on this manager.
     */
    private var localRunner: LocalWebViewRunner? = null

    /**
     * jsInfo is only created here, so an execute before init stops at the "add JSInfo first"
     * check. The config manager is given the service's config content before the config url is
     * requested.
     */
    override fun init(app: Application, jsService: IZanJSService) {
        this.context = app.applicationContext
        this.jsService = jsService
        jsInfo = JSInfo(uri)
        ConfigCenter.init(app)
        ZCPConfigManager.getInstance(uri).init(app, jsService.getConfigContent())
        setVersion(jsService.getConfigUrl())
    }

    override fun setVersion(version: String) {
        setVersionParams(version,null)
    }

    /**
     * setVersion reaches here with a null map; both go to the config manager for this manager's
     * uri.
     */
    override fun setVersionParams(version: String, map: Map<String, Any>?) {
        ZCPConfigManager.getInstance(uri).requestConfigs(version, map)
    }

    fun setLogger(jsInfoLog: JSInfoLog) {
        JSInfoTools.logger = jsInfoLog
    }

    /**
     * Each call runs with its own JSInfo, so overlapping executes on one manager keep their own
     * url, function, params and callback.
     */
    fun <V> execute(type: Class<V>, identifier: String, url: String, funcName: String, callback: ExecutorCallback<V>, vararg paramArray: Any) {
        // An empty identifier throws in debug builds and in release builds is logged and dropped
        // without calling the callback.
        if (TextUtils.isEmpty(identifier)) {
            if (JSInfoTools.isDebug()) {
                throw IllegalStateException("identifier is empty")
            } else {
                JSInfoTools.logger. log("ZanJSAndroid", "identifier is empty")
                return
            }
        }

        // Only the identifier, which is this manager's uri, is carried over from the init-time
        // JSInfo.
        val mJSInfo = jsInfo?.let { JSInfo(it.identifier) }
        if(mJSInfo == null){
            if (JSInfoTools.isDebug()) {
                throw IllegalStateException("you must add JSInfo first")
            } else {
                JSInfoTools.logger. log("ZanJSAndroid", "you must add JSInfo first identifier:$identifier  url:$url funcName:$funcName")
                return
            }
        }

        mJSInfo.functionName = funcName
        mJSInfo.url = url
        mJSInfo.params = arrayListOf<Any>(*paramArray)
        mJSInfo.callback = callback

        // j2v8 disabled, or enabled and loaded, uses ZanJSExecutor, which also receives runLocalJs
        // as a lambda; enabled but not yet loaded goes straight to the WebView.
        if(!j2v8Enabled || ZanSoLoaderSDK.isLoaded("j2v8")) {
            //调用ZanJS执行
            context?.apply {
                //创建zanjsExecutor
                val executor = ZanJSExecutor<V>(this@apply, mJSInfo) { runLocalJs(mJSInfo, callback, type) }
                executor.execute2(type)
            }
        }else {
            runLocalJs(mJSInfo, callback, type)
        }
    }

    /**
     * Adapts the ExecutorCallback to the WebView callback; the result is passed through an
     * unchecked cast, and c goes to the WebViewJsCallback constructor.
     */
    private fun runLocalJs(mJSInfo: JSInfo, callback: ExecutorCallback<*>, c: Class<*>){
        runJsWithLocalWebView(mJSInfo, object :LocalWebViewRunner.WebViewJsCallback(c){
            override fun onResult(result: Any) {
                (callback as? ExecutorCallback<Any>)?.onSuccess(result)
            }

            override fun onError(e: Throwable) {
                callback.onError(e)
            }
        })
    }

    private fun fetchJsContent(info: JSInfo?): Observable<String> {
        // A missing url is looked up as "", so a debug url is used only when one is configured for
        // this script url.
        val debugUrl = JSInfoTools.getConfig(info?.url ?: "")
        var fetchJs: Observable<String>? = null
        if (JSInfoTools.isDebug() && !TextUtils.isEmpty(debugUrl)) {
            val request = Request.Builder().get().url(debugUrl).build()
            fetchJs = Observable.create(ObservableOnSubscribe<String> { emitter ->
                ZanRemote.getHttpClient().newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        JSInfoTools.logger.log("ZanJSAndroid", "ZanJSExecutor executeJS拉取本地测试url失败,debugUrl:$debugUrl")
                        // Emitting is skipped once the subscriber has disposed.
                        if (!emitter.isDisposed) emitter.onError(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // A non-2xx reply closes the body and fails with its status, for example
                        // "HTTP 404".
                        if (!response.isSuccessful) {
                            response.body()?.close()
                            JSInfoTools.logger.log("ZanJSAndroid", "ZanJSExecutor executeJS拉取本地测试url失败,debugUrl:$debugUrl")
                            if (!emitter.isDisposed) emitter.onError(IOException("HTTP " + response.code()))
                            return
                        }
                        val body = response.body()
                        // A null body is emitted as an empty script.
                        val string = body?.string() ?: ""
                        JSInfoTools.logger.log("ZanJSAndroid", "ZanJSExecutor executeJS拉取本地测试url成功,debugUrl:$debugUrl\njs content[$string]")
                        if (!emitter.isDisposed) {
                            emitter.onNext(string)
                            emitter.onComplete()
                        }
                    }
                })
            }).subscribeOn(Schedulers.io())
        } else {
            // Otherwise the script is the content of the config downloaded for this url under the
            // identifier's config manager.
            fetchJs = ZCPConfigManager
                    .getInstance(info?.identifier)
                    .downloadConfig(info?.url)
                    .subscribeOn(Schedulers.io())
                    .flatMap { config -> Observable.just(config.content) }
        }
        return fetchJs!!
    }

    private fun runJsWithLocalWebView(info: JSInfo?, callback: LocalWebViewRunner.WebViewJsCallback){
        // A null info or function name returns without calling the callback.
        info ?: return
        val mainFun = info.functionName ?: return

        if(localRunner == null){
            localRunner = LocalWebViewRunner().apply {
                init(context)
            }
        }

        fetchJsContent(info)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ jsStr ->
                    info.jsStr = jsStr

                    // Worked example: "a" becomes "\"a\"" and 3 becomes "3", while every other
                    // value goes through Gson, so 2.5 becomes "2.5", true becomes "true" and a map
                    // becomes a JSON object.
                    val gson = Gson()
                    // Only String and Int are matched by type; the other checks compare against the companion objects
                    val paramList = info.params?.map {if (it is String || it == Char) gson.toJson(it.toString()) else if (it is Int || it == Double || it == Float || it == Long ||  it == Boolean ||  it == Short) it.toString() else gson.toJson(it)} ?: listOf()

                    // The script is evaluated first and the function is invoked only after
                    // evaluation completes. Fetch failures are logged and passed to the callback's
                    // onError.
                    localRunner?.apply {
                        evaluate(jsStr) {
                            // Invoking only after evaluation ensures the script has defined the
                            // function.
                            invoke(mainFun, callback, paramList)
                        }
                    }
                }, { e ->
                    Log.d("local_js", "run local js failed", e)
                    callback.onError(e)
                })
    }
}
