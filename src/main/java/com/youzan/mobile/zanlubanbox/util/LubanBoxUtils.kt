/*
 * Sets up and drives a debugging toolbox from one singleton. initialize starts a background
 * reachability probe, runs the other toolbox initializers, then registers three Weex notification
 * observers and an activity lifecycle callback. Switch-change events go first to an optional
 * interceptor, then to built-in handling for the debug and page-indicator switches, and are then
 * stored through LubanBoxSwitchUtils. Function-click events go through handleFunctionClick. The
 * object's fields hold shared mutable state: the reachability flag, a one-shot main-entered flag,
 * and the interceptor, handler and page callback set from outside.
 */
package com.youzan.mobile.zanlubanbox.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.youzan.mobile.weexmodule.WeexModuleManager
import com.youzan.mobile.weexmodule.service.ContextNotificationObserver
import com.youzan.mobile.weexmodule.service.WXMNotificationService
import com.youzan.mobile.zanlubanbox.functions.dataclear.LubanBoxFileUtils
import com.youzan.mobile.zanlubanbox.functions.floataction.LubanFloatActionManager
import com.youzan.mobile.zanlubanbox.functions.weexdebug.LubanBoxMockDataManager
import com.youzan.mobile.zanlubanbox.interfaces.OnFunctionItemClickInterceptor
import com.youzan.mobile.zanlubanbox.service.LubanBoxPageLifecycleCallback
import com.youzan.mobile.zanlubanbox.service.LubanBoxPageNavigatorService
import com.youzan.mobile.zanlubanbox.weex.LubanBoxWeexUtils
import com.youzan.mobile.zanlubanbox.weex.OnWeexDebugModeSwitchHandler
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.weex.ZDevTool
import android.support.v7.app.AppCompatActivity
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

object LubanBoxUtils {

    private const val TAG = "LubanBoxLog"

    /**
     * Starts false and becomes true only after the probe in initAccessibility reaches its URL, or
     * after an explicit setAccessible call.
     */
    private var accessible = false

    /**
     * Once set, this flag is never reset, so the main-enter observer initializes Weex at most once
     * per process.
     */
    private var mainEntered = false

    private var pageName: String? = null

    private var pageLifecycleCallback: LubanBoxPageLifecycleCallback? = null

    private var functionItemClickInterceptor: OnFunctionItemClickInterceptor? = null

    private var weexDebugModeSwitchHandler: OnWeexDebugModeSwitchHandler? = null

    /**
     * Built on first use by prettyPrintJson, then reused for every later call.
     */
    private val mPrettyGsonBuilder: Gson by lazy {
        GsonBuilder().setPrettyPrinting().create()
    }

    fun getPageLifecycleCallback() = pageLifecycleCallback

    fun isAccessible() = accessible

    fun getFunctionItemClickInterceptor() = functionItemClickInterceptor

    fun getWeexDebugModeSwitchHandler() = weexDebugModeSwitchHandler

    /**
     * Each call starts a new thread, because Android does not allow network access on the main
     * thread. Until that thread finishes, isAccessible still reports the previous value, which is
     * false on a fresh start.
     */
    fun initAccessibility() {
        thread(start = true) {
            setAccessible(checkUrlReachable("https://docs.example"))
            logDebug("initAccessibility mAccessible is ${isAccessible()}")
        }
    }

    fun isAccessibleState(): Boolean {
        return accessible
    }

    /**
     * Returns true only if both the connect and the opening of the response stream succeed.
     * HttpURLConnection throws when the input stream is opened for an error status such as 404, so
     * that case counts as unreachable. A null or malformed URL also ends in the catch and yields
     * false.
     */
    private fun checkUrlReachable(url: String?) = try {
        val urlConnection = URL(url).openConnection() as HttpURLConnection
        urlConnection.connectTimeout = 1500
        try {
            urlConnection.connect()
            urlConnection.inputStream.close()
            true
        } finally {
            urlConnection.disconnect()
        }
    } catch (e: Exception) {
        false
    }

    /**
     * Only the reachability probe runs off the caller's thread; every other step runs in order.
     * The observers and the lifecycle callback are registered last, so no event is handled before
     * the earlier initializers have run.
     */
    fun initialize(app: Application) {
        initAccessibility()
        LubanBoxPrefsUtils.instance.init(app)
        LubanBoxMockDataManager.instance.init()
        LubanBoxWeexUtils.init(app)
        LubanBoxSwitchUtils.instance.syncWeexDebugSwitch()
        LubanFloatActionManager.getInstance().init(app)

        registerNotificationEvents()
        registerActivityLifecycle(app)
    }

    /**
     * A null input gives an empty string. Input that fails to parse is returned unchanged because
     * the exception is swallowed. For example, {"a":1} becomes an indented multi-line form with
     * "a": 1 on its own line.
     */
    fun prettyPrintJson(jsonStr: String?): String {

        if (jsonStr == null) {
            return ""
        }

        var result: String = jsonStr
        try {
            val jsonElement = JsonParser().parse(jsonStr)
            result = mPrettyGsonBuilder.toJson(jsonElement)
        } catch (e: Exception) {
        }
        return result
    }

    fun setFunctionItemClickInterceptor(interceptor: OnFunctionItemClickInterceptor?) {
        functionItemClickInterceptor = interceptor
    }

    fun setWeexDebugModeSwitchHandler(handler: OnWeexDebugModeSwitchHandler?) {
        weexDebugModeSwitchHandler = handler
    }

    fun setPageLifecycleCallback(callback: LubanBoxPageLifecycleCallback?) {
        pageLifecycleCallback = callback
    }

    fun setAccessible(value: Boolean) {
        accessible = value
    }

    /**
     * Each observer is keyed by a notification name, and only its onContextEvent does any work.
     */
    private fun registerNotificationEvents() {
        WeexModuleManager.getInstance().putNotificationService("notification_lubanbox_switch_changed", WXMNotificationService(object : ContextNotificationObserver {
            override fun onEvent(params: JSONObject?) {
                // nothing to do
            }

            // A status of "1" means on and any other value means off. For example, functionId
            // weexDebugSwitch with status "1" and no interceptor enables ZDevTool debugging,
            // notifies the handler, and stores the switch as true.
            override fun onContextEvent(context: Context?, params: JSONObject?) {
                if (params != null) {
                    val functionId = params.get("functionId") as String?
                    val status = params.get("status") as String

                    logDebug("handle switch-change,functionId-status:" + functionId + " " + status)

                    if (context != null) {

                        val turnOn = status == "1"
                        // When no interceptor is set the result is false. When the interceptor
                        // returns true, the new state is still stored but the built-in handling
                        // below is skipped.
                        val result = getFunctionItemClickInterceptor()?.interceptFunctionSwitchChange(context, functionId, turnOn) ?: false
                        if (result) {
                            LubanBoxSwitchUtils.instance.setSwitch(functionId, turnOn)
                            return@onContextEvent
                        }

                        val switchOn = status == "1"
                        when (functionId) {
                            "weexDebugSwitch" -> {
                                ZDevTool.setDebugEnabled(turnOn)
                                getWeexDebugModeSwitchHandler()?.onDebugModeSwitch(turnOn)
                            }
                            "pageIndicatorSwitch" -> {
                                // Turning the switch on goes through the overlay-permission check.
                                // Turning it off starts the navigator service without the show
                                // extra.
                                if (switchOn) {
                                    checkOverlayPermission(context as Activity?)
                                } else {
                                    startPageNavigatorService(context as Activity?)
                                }
                            }
                        }

                        // Runs for every functionId that reaches this point, including ones with
                        // no built-in case.
                        LubanBoxSwitchUtils.instance.setSwitch(functionId, turnOn)
                    }
                }

            }
        }))

        WeexModuleManager.getInstance().putNotificationService("notification_lubanbox_function_click", WXMNotificationService(object : ContextNotificationObserver {
            override fun onEvent(params: JSONObject?) {
                // nothing to do
            }

            override fun onContextEvent(context: Context?, params: JSONObject?) {
                if (params != null) {
                    val functionId = params.get("functionId") as String?
                    val functionName = params.get("functionName") as String
                    // Passes both ids straight to handleFunctionClick, which ignores a null
                    // context.
                    handleFunctionClick(context, functionId, functionName)
                }
            }
        }))

        WeexModuleManager.getInstance().putNotificationService("notification_lubanbox_enter_main", WXMNotificationService(object : ContextNotificationObserver {
            override fun onEvent(params: JSONObject?) {
                // nothing to do
            }

            // The flag is set before the context type check, so only the first enter-main event of
            // the process can trigger Weex initialization.
            override fun onContextEvent(context: Context?, params: JSONObject?) {
                logDebug("notification event main-enter")
                if (mainEntered) {
                    return
                }
                mainEntered = true
                if (context is AppCompatActivity) {
                    LubanBoxWeexUtils.initWeex(context.application, "com.youzan.zweexui.demo")
                }
            }
        }))
    }

    fun registerActivityLifecycle(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            override fun onActivityPaused(activity: Activity?) {

            }

            // The switch is read on every resume, so a change to it takes effect at the next
            // activity resume. The callback then receives the activity's localClassName.
            override fun onActivityResumed(activity: Activity?) {
                if (LubanBoxSwitchUtils.instance.getSwitch("pageIndicatorSwitch")) {
                    getPageLifecycleCallback()?.onPageNameChanged(activity?.localClassName)
                }
            }

            override fun onActivityStarted(activity: Activity?) {

            }

            override fun onActivityDestroyed(activity: Activity?) {

            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

            }

            override fun onActivityStopped(activity: Activity?) {

            }

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

            }

        })
    }

    /**
     * Clears the cache first, then deletes the shared_prefs and databases directories under the
     * app's data path, and shows a toast at the end.
     */
    private fun clearAppData(context: Context) {
        // 清除缓存
        LubanBoxFileUtils.clearCache(context)
        LubanBoxFileUtils.deleteFile(File("/data/data/${context.packageName}/shared_prefs/"))
        LubanBoxFileUtils.deleteFile(File("/data/data/${context.packageName}/databases/"))
        showToastMessage(context, "数据清除成功!!")
    }

    /**
     * With a null context nothing happens. A true result from the interceptor stops here.
     * Otherwise only clearCache and fileManager have built-in actions, and any other id is just
     * logged.
     */
    fun handleFunctionClick(context: Context?, functionId: String?, functionName: String?) {
        if (context != null) {

            val interceptResult = functionItemClickInterceptor?.interceptFunctionItemClick(context, functionId)
                    ?: false
            if (interceptResult) {
                // intercepted, do nothing
                return
            }

            when (functionId) {
                "clearCache" -> {
                    clearAppData(context)
                }
                "fileManager" ->
                    openUrl(context, "youzan://lubanbox/filemanager")
                else -> LubanBoxUtils.logDebug("handleFunctionClick $functionId $functionName")
            }
        }
    }

    /**
     * The action parameter is the URL passed to withUrl, while the url parameter travels as the
     * EXTRA_DATA extra. openUrl passes null for that extra.
     */
    fun routeToUrl(context: Context?, action: String?, url: String?) {
        if (context != null) {
            ZanURLRouter.from(context)
                    .setAction("android.intent.action.VIEW")
                    .putExtra("EXTRA_DATA", url)
                    .withUrl(action)
                    .navigate()
        }
    }

    fun openMainWeexPage(context: Context?) {
        LubanBoxWeexUtils.openPage(context, "https://pages.example/weex/lubanbox-weex/lubanbox-main.html")
    }

    fun openUrl(context: Context?, url: String?) {
        routeToUrl(context, url, null)
    }

    /**
     * The annotation lets Java callers call this as a static method on LubanBoxUtils.
     */
    @JvmStatic
    fun showToastMessage(context: Context?, str: String?) {
        context?.let {
            Toast.makeText(it, str, Toast.LENGTH_SHORT).show()
        }
    }

    fun logInfo(tag: String?, str: String?) {
        Log.i(tag, str);
    }

    fun logDebug(str: String?) {
        LubanBoxUtils.logInfo(LubanBoxUtils.TAG, str)
    }

    fun getPageName(): String? {
        return pageName
    }

    /**
     * Null, empty and whitespace-only input all give "-"; any other string is returned as is.
     */
    fun dashIfBlank(str: String?): String? {
        return if (str.isNullOrBlank()) {
            "-"
        } else {
            str
        }
    }

    /**
     * Starts the service without the show extra; this is the path taken when the page-indicator
     * switch is turned off.
     */
    private fun startPageNavigatorService(activity: Activity?) {
        if (activity != null) {
            activity.startService(Intent(activity, LubanBoxPageNavigatorService::class.java))
        }
    }

    /**
     * Below API 23 nothing happens at all. On API 23 or higher without overlay permission, it
     * opens the overlay settings screen with request code 0 and does not start the service. With
     * the permission granted, it starts the navigator service with show set to true.
     */
    fun checkOverlayPermission(activity: Activity?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
                    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}"))
                    activity.startActivityForResult(intent, 0)
                }
            } else {
                if (activity != null) {
                    val intent = Intent(activity, LubanBoxPageNavigatorService::class.java)
                    intent.putExtra("show", true)
                    activity.startService(intent)
                }
            }
        }
    }
}
