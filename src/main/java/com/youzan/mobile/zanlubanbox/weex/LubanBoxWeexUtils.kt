package com.youzan.mobile.zanlubanbox.weex

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import com.youzan.weex.IZWeexService
import com.youzan.weex.ZWeexManager
import com.youzan.weex.ui.ZWeexActivity

/**
 * LubanBox's own Weex pages: sets up a Weex config set for them and opens them in ZWeexActivity.
 */
object LubanBoxWeexUtils {

    private const val TAG = "LubanBoxWeex"

    /** The config set LubanBox's pages are looked up in (set by initWeex). */
    private var uriType: String = "com.youzan.zweexui.demo"
    private var app: Application? = null
    private val initialized = HashSet<String>()

    val instance: LubanBoxWeexUtils
        get() = this

    fun init(app: Application) {
        this.app = app
    }

    /** Sets up the Weex manager of the config set appName, once per name. */
    @Synchronized
    fun initWeex(app: Application, appName: String) {
        uriType = appName
        if (!initialized.add(appName)) return
        ZWeexManager.getInstance(appName).init(app, object : IZWeexService {
            override fun getServiceName(): String = appName

            override fun reportEvent(taskId: String?, data: MutableMap<String, Any>?) {
                Log.d(TAG, "event $taskId $data")
            }

            override fun reportPage(taskId: String?, data: MutableMap<String, Any>?) {
                Log.d(TAG, "page $taskId $data")
            }
        })
    }

    /** Opens the page url (an H5 address that the config set maps to a Weex bundle). */
    fun openPage(context: Context?, url: String?) {
        val ctx = context ?: app ?: return
        val intent = Intent(ctx, ZWeexActivity::class.java)
            .putExtra(ZWeexActivity.EXTRA_H5_URL, url)
            .putExtra(ZWeexActivity.URI_TYPE, uriType)
        if (ctx !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        ctx.startActivity(intent)
    }

    /** A bundle URL as shown in lists: without its query string. */
    fun formatJsUrl(jsUrl: String?): String? {
        if (jsUrl == null) return null
        val end = jsUrl.indexOf('?')
        return if (end >= 0) jsUrl.substring(0, end) else jsUrl
    }
}
