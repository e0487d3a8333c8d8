/*
 * Runs one JS function named in a JSInfo on a worker thread and reports the result to its
 * callback. run() first fetches the script source: from a debug URL over HTTP when
 * JSInfoTools.isDebug() is true and a debug URL is configured, otherwise through ZCPConfigManager.
 * On the shared executor it stores the source in jsInfo.jsStr, hands jsInfo to
 * JSUtil.executeScript, then executeJS calls the function on the script's "JSModule" object. A
 * fetch failure goes only to jsInfo.callback.onError, and executeJS is not reached.
 */
package com.youzan.mobile.zan_js_lib

import android.content.Context
import android.text.TextUtils
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.mobile.youzan.zcpconfig.ZCPConfigManager
import com.mobile.youzan.zcpconfig.downloader.ConfigDownloader
import com.youzan.mobile.remote.ZanRemote
import com.youzan.mobile.zan_js_lib.callback.ExecutorCallback
import com.youzan.mobile.zan_js_lib.tools.JSInfoTools
import com.youzan.mobile.zan_js_lib.tools.JSUtil
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.Executor
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class ZanJSExecutor<V>(context: Context, jsInfo: JSInfo) : ZanJSBaseExecutor<V>(context, jsInfo) {

    /**
     * Optional; when set, it is wrapped in a handler passed to JSUtil.executeScript, and calling
     * that handler calls onError().
     */
    private var errCallback: ExecErrCallback? = null

    constructor(context: Context, jsInfo: JSInfo , errCallback: ExecErrCallback):this(context ,jsInfo){
        this.errCallback = errCallback
    }

    override fun run() {

        // The same executor is used below as the observeOn scheduler, so script evaluation and
        // executeJS run on its threads, not on the network callback thread.
        loadConfigAndExecute(jsInfo, ZanThreadManager.Builder.instance.executor)
    }

    /**
     * Submits this Runnable to the shared executor, so run() and the fetch start off the caller's
     * thread.
     */
    fun execute2(V: Class<V>) {
        ZanThreadManager.Builder.instance.executor.execute(this)

    }

    //真正的处理
    private fun executeJS() {
        // Declared outside the try so the finally block can release whichever handle was created,
        // even if a later step throws.
        var jsModel: V8Object? = null
        var params: V8Array? = null
        try {
            if (null != jsInfo?.v8Model) {
             // "JSModule" must be a global object defined by the script evaluated earlier in
             // loadConfigAndExecute.
             jsModel = jsInfo?.v8Model?.getObject("JSModule")
            }
            //组装参数
            params = V8Array(jsInfo?.v8Model)
            // Each element is pushed in list order, so the JS function receives the arguments by
            // position.
            jsInfo?.params?.forEach { params.push(it) }
            //执行method
            var result: Any? = null
            // With jsModel null the safe call skips the call and result stays null.
            result = jsModel?.executeFunction(jsInfo?.functionName, params)
            //调用callback
            if (jsInfo?.callback is ExecutorCallback<*>) {
                // Only ExecutorCallback instances get onSuccess; any other JSCallback is told only
                // about failures.
                val jsCallback = jsInfo?.callback as ExecutorCallback<V>?
                (jsCallback as ExecutorCallback<V>).onSuccess(result as V)

            }
        } catch (t: Exception) {
            val logger = JSInfoTools.logger
            logger?.log(
                    "ZanJSAndroid", "ZanJSExecutor executeJS执行失败:V8实例：" + jsInfo?.v8Model + ",函数名称:" + jsInfo?.functionName + ",函数参数:" + params)
            jsInfo?.callback?.onError(t)
        }catch (t:Error){
            val logger = JSInfoTools.logger
            logger?.log(
                "ZanJSAndroid", "ZanJSExecutor executeJS执行失败:V8实例：" + jsInfo?.v8Model + ",函数名称:" + jsInfo?.functionName + ",函数参数:" + params)
            jsInfo?.callback?.onError(t)

        }finally {
            //统一回收对象
            params?.release()
            // Both native V8 handles are released on success and on failure.
            jsModel?.release()
        }

    }


    private fun loadConfigAndExecute(jsInfo: JSInfo?, executor: Executor) {
        val url = jsInfo?.url
        // A null url is looked up with an empty key.
        val debugUrl = JSInfoTools.getConfig(url ?: "")
        //需要判断当前url是否为经过degug设置
        val isDebug = JSInfoTools.isDebug()

        //若为debug
        if (isDebug && !TextUtils.isEmpty(debugUrl)) {
            val request = Request.Builder().get().url(debugUrl).build()
            //加载到本地
            Observable.create<String> { emitter ->
                ZanRemote.getHttpClient().newCall(request).enqueue(
                        object : Callback {
                            override fun onFailure(call: Call, e: IOException) {
                                JSInfoTools.logger.log(
                                        "ZanJSAndroid", "ZanJSExecutor executeJS拉取本地测试url失败,debugUrl:" + debugUrl)
                                // The emitter is checked so nothing is emitted after the
                                // subscription is disposed.
                                if (!emitter.isDisposed) {
                                    emitter.onError(e)
                                }
                            }

                            @Throws(IOException::class)
                            override fun onResponse(call: Call, response: Response) {
                                // A non-2xx reply closes the body and fails with the status, e.g.
                                // a 404 gives "HTTP 404".
                                if (!response.isSuccessful) {
                                    response.body()?.close()
                                    JSInfoTools.logger.log(
                                            "ZanJSAndroid", "ZanJSExecutor executeJS拉取本地测试url失败,debugUrl:" + debugUrl)
                                    if (!emitter.isDisposed) {
                                        emitter.onError(IOException("HTTP " + response.code()))
                                    }
                                    return
                                }
                                // A null body becomes an empty string and is still passed on as
                                // the script.
                                val contentStr = response.body()?.string() ?: ""
                                JSInfoTools.logger.log("ZanJSAndroid", "ZanJSExecutor executeJS拉取本地测试url成功,debugUrl:" + debugUrl + "\njs content[" + contentStr + "]")
                                if (!emitter.isDisposed) {
                                    emitter.onNext(contentStr)
                                    emitter.onComplete()
                                }

                            }
                        })
            }.observeOn(Schedulers.from(executor)).subscribe(
                    { s ->
                        jsInfo?.jsStr = s
                        // With errCallback set, executeScript gets a lambda that ignores its
                        // argument and calls errCallback.onError(); without it, the one-argument
                        // overload is used. executeJS runs afterwards in both cases.
                        errCallback?.let { JSUtil.executeScript(jsInfo) {s -> it.onError() } } ?: JSUtil.executeScript(jsInfo)

                        //在子线程中
                        executeJS()
                    }
            ) { throwable ->

                JSInfoTools.logger.log("ZanJSAndroid" + "js:", throwable.message ?: "getConfigError")
                // Download or HTTP failure ends here; executeJS is not called.
                jsInfo?.callback?.onError(throwable)

            }
        } else {//如果不为debug
            // The config manager for jsInfo.identifier downloads jsInfo.url; the Result's content
            // becomes the script source.
            ZCPConfigManager.getInstance(jsInfo?.identifier).downloadConfig(jsInfo?.url).
                    observeOn(Schedulers.from(executor)).
                    subscribe(Consumer<ConfigDownloader.Result> { result ->
                        jsInfo?.jsStr = result.content
                        errCallback?.let { JSUtil.executeScript(jsInfo) {s -> it.onError() } } ?: JSUtil.executeScript(jsInfo)
                        //在子线程中
                        executeJS()
                    }, { throwable ->

                JSInfoTools.logger.log("ZanJSAndroid" + "js:", throwable.message ?: "getConfigError")
                jsInfo?.callback?.onError(throwable)
                    })
        }
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface ExecErrCallback{
        fun onError()
    }
}
