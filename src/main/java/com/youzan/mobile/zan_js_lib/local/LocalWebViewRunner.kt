/*
 * Runs JavaScript in a hidden WebView that loads a bundled asset page, and routes results back to
 * Kotlin callbacks. invoke tags each call with a random id, stores the callback in the shared
 * callbacks map, and evaluates a wrapper call. The page answers through the YZAppLocalJs bridge's
 * postResult with JSON holding that id, which selects, converts and removes the callback. Scripts
 * issued before the page finishes loading are queued and flushed once it does. init must run
 * first, or invoke and evaluate run no script.
 */
package com.youzan.mobile.zan_js_lib.local

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import org.json.JSONObject
import java.lang.reflect.Type
import java.util.Collections
import java.util.UUID

class LocalWebViewRunner {
    companion object {
        /**
         * Shared by every runner and touched from both the caller's thread and the JavaScript
         * bridge thread, so it is synchronized; an entry lives from invokeJs until postResult
         * handles its id.
         */
        val callbacks: MutableMap<String, WebViewJsCallback> = Collections.synchronizedMap(mutableMapOf())
    }

    private var webView: RunnerWebView? = null

    fun init(context: Context?) {
        // Only the first call with a non-null context builds the WebView; later calls, and calls
        // with null, change nothing.
        if (context != null && webView == null) {
            webView = RunnerWebView(context)
            webView?.loadUrl("file:///android_asset/js_runner_index.html")
        }
    }

    fun invoke(functionName: String, callback: WebViewJsCallback, args: List<String>) {
        webView?.invokeJs(functionName, callback, args)
    }

    fun evaluate(jsStr: String?, onFinish: () -> Unit) {
        jsStr?.let {
            var str = it
            // The prefix check is case-sensitive, so "JavaScript:" gets a second prefix. onFinish
            // runs once the script is loaded or queued, not when it completes, and is skipped when
            // jsStr is null.
            if (!it.startsWith("javascript:", ignoreCase = false)) {
                str = "javascript:$str"
            }
            webView?.evaluateJs(str)
            onFinish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    class RunnerWebView(context: Context?) : WebView(context) {
        internal var pageFinished = false
        /**
         * Being a set, identical scripts queued before the page loads run only once; it is read
         * and written only under lock, together with pageFinished.
         */
        private val pendingScripts = mutableSetOf<String>()
        private val lock = Any()

        init {
            //  开启js开关
            settings.javaScriptEnabled = true

            settings.cacheMode = WebSettings.LOAD_DEFAULT
            settings.userAgentString = settings.userAgentString + " examplecorp_container_android/1.0"

            //  可调试的应用开启WebView远程调试
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                context?.let {
                    val applicationInfo = context.applicationInfo
                    if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        WebView.setWebContentsDebuggingEnabled(true)
                    }
                }
            }

            settings.savePassword = false
            settings.saveFormData = false
            settings.domStorageEnabled = false
            settings.databaseEnabled = false
            //  Webview定位权限设置
            settings.setGeolocationEnabled(false)
            settings.builtInZoomControls = false
            //  设置文字缩放倍数
            settings.textZoom = 100

            // Exposes appLog and postResult to page scripts under the global name YZAppLocalJs.
            addJavascriptInterface(YZAppLocalJs(), "YZAppLocalJs")
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    pageFinished = true
                    //  页面加载完成后执行等待中的脚本
                    synchronized(lock) {
                        if (pendingScripts.isNotEmpty()) {
                            pendingScripts.forEach {
                                evaluateJs(it)
                            }
                            pendingScripts.clear()
                        }
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Reset on every page start so scripts sent during a reload wait in
                    // pendingScripts instead of reaching a half-loaded page.
                    pageFinished = false
                }
            }

            webChromeClient = object : WebChromeClient() {}
        }

        fun invokeJs(functionName: String, callback: WebViewJsCallback, args: List<String>) {
            val id = UUID.randomUUID().toString()
            // args are spliced in unchanged, so each must already be a JavaScript literal; for
            // example, args "1" and "'a'" give [1,'a'].
            val packageStr = "javascript:yz_js_android_local_invoke(\'$id\', \"$functionName\", [${args.joinToString(",")}])"
            // Registered before the script runs so the reply can find its callback.
            callbacks[id] = callback
            evaluateJs(packageStr)
        }

        fun evaluateJs(jsStr: String) {
            synchronized(lock) {
                if (pageFinished) {
                    // loadUrl decodes percent escapes in javascript: URLs, so each literal % is
                    // escaped to %25 to reach the script unchanged.
                    loadUrl(jsStr.replace("%", "%25"))
                } else {
                    pendingScripts.add(jsStr)
                }
            }
        }
    }

    class YZAppLocalJs {
        companion object {
        }

        @JavascriptInterface
        fun appLog(log: String) {
            Log.d("local_js", "【from js】 $log")
        }

        /**
         * Expects JSON such as {"id":"x","result":5}. With resultType Int::class.java that
         * delivers 5 to onResult. Types outside the listed branches read result as a string and
         * parse it with Gson, so the page must send them JSON-encoded.
         */
        @JavascriptInterface
        fun postResult(result: String) {
            Log.d("local_js", "result is $result")
            var id: String? = null
            try {
                val jsonRes = JSONObject(result)
                id = jsonRes.getString("id")
                if (callbacks.containsKey(id) && callbacks[id] != null) {
                    val callback = callbacks[id]
                    callback?.let {
                        val res =
                                when (callback.resultType) {
                                    String::class, String::class.java -> jsonRes.getString("result")
                                    Boolean::class, Boolean::class.java -> jsonRes.getBoolean("result")
                                    Int::class.java, Int::class -> jsonRes.getInt("result")
                                    Double::class.java, Double::class -> jsonRes.getDouble("result")
                                    Float::class.java, Float::class -> jsonRes.getDouble("result").toFloat()
                                    Long::class.java, Long::class -> jsonRes.getLong("result")
                                    else -> {
                                        val jsonStr = jsonRes.getString("result")
                                        Gson().fromJson(jsonStr, it.resultType)
                                    }
                                }
                        callback.onResult(res)
                    }
                }
                // The id is removed even when no callback was registered for it.
                callbacks.remove(id)
            } catch (jsonException: Exception) {
                jsonException.printStackTrace()
                if (!id.isNullOrEmpty()) {
                    if (callbacks.containsKey(id) && callbacks[id] != null) {
                        val callback = callbacks[id]
                        callback?.let {
                            callback.onError(jsonException)
                        }
                        callbacks.remove(id)
                    }
                }
            }
        }
    }

    /**
     * resultType selects how postResult converts the reply before passing it to onResult.
     */
    abstract class WebViewJsCallback(val resultType: Type) {
        abstract fun onResult(result: Any)
        abstract fun onError(e: Throwable)
    }
}
