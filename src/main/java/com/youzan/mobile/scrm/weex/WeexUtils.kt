package com.youzan.mobile.scrm.weex

import android.app.Application
import android.content.Context
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.youzan.mobile.zanrouter.ZanURLRouter

/**
 * Opens the customer SDK's Weex pages (benefit-card gifts, pay results, growth plan) in the app's
 * Weex container (wsc://weex), passing the page url, its JSON params and an optional title.
 */
object WeexUtils {

    private const val WEEX_ROUTE = "wsc://weex"

    private var application: Application? = null

    @JvmStatic
    fun initialize(app: Application) {
        application = app
    }

    @JvmStatic
    @JvmOverloads
    fun openWeexPage(context: Context?, url: String?, params: JSONObject? = null, title: String? = null) {
        val ctx = context ?: application ?: return
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(ctx, "url 不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        ZanURLRouter.from(ctx)
                .route(WEEX_ROUTE)
                .putExtra("url", url)
                .putExtra("params", params?.toJSONString())
                .putExtra("title", title)
                .start()
    }

    /** Opens the page from fragment; its result comes back to the fragment's onActivityResult. */
    @JvmStatic
    fun openWeexPageForResult(fragment: Fragment, url: String?, params: JSONObject?, requestCode: Int) {
        if (TextUtils.isEmpty(url)) {
            fragment.context?.let { Toast.makeText(it, "url 不能为空", Toast.LENGTH_SHORT).show() }
            return
        }
        ZanURLRouter.from(fragment)
                .route(WEEX_ROUTE)
                .putExtra("url", url)
                .putExtra("params", params?.toJSONString())
                .forResult(requestCode)
                .start()
    }
}
