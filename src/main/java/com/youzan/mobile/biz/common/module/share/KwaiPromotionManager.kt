/*
 * Sends a product link to the Kwai app, or copies it to the clipboard when that cannot be done.
 * startPromote may open a help page once, then checks whether the app is installed. If it is
 * missing, or the goods key is empty, the link is copied. Otherwise requstKwai queries an
 * open-platform endpoint asynchronously and reports through OnKwaiRequestCallback, which opens the
 * returned URL or falls back to copying shareUrl.
 */
package com.youzan.mobile.biz.common.module.share

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.youzan.mobile.biz.common.util.toExplicitIntent
import com.dornevik.kdt.medium.utils.PrefUtils
import com.youzan.ovulaovum.YZShareSDK
import com.youzan.ovulaovum.model.CopyInfo
import com.youzan.ovulaovum.model.SharePlatform

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object KwaiPromotionManager {
    private val logTag = "KuaishouPromotion"
    private val firstSharePrefKey = "FIRST_SHARE_TO_KS"

    /**
     * A null activity makes this a no-op. With the app missing, copyToKsGoodsUrl is copied with
     * type 1. With the app present but copyToKsGoodsUrl empty, shareUrl is copied with type 0.
     */
    fun startPromote(activity: FragmentActivity?, copyToKsGoodsUrl: String, shareUrl: String = "", helpOnFirstShare: Boolean = false) {
        if (activity == null) return
        // The preferences file and the flag share one name. A missing flag reads as true, so the
        // first call with helpOnFirstShare set counts as the first share.
        val prefUtils = PrefUtils(activity.getSharedPreferences(firstSharePrefKey, Context.MODE_PRIVATE))
        // On the first share only the help page is opened
        if (prefUtils.getBoolean(firstSharePrefKey, true) && helpOnFirstShare) {
            // The flag is cleared before the page is opened, so later calls skip the help even if
            // no activity resolves the intent.
            prefUtils.preferences.edit().putBoolean(firstSharePrefKey, false).apply()
            // toExplicitIntent may yield null, in which case nothing opens and the call still
            // returns without promoting.
            Intent(Intent.ACTION_VIEW, Uri.parse("https://promoter.example/h5/activity/promoter-help")).toExplicitIntent(activity)?.let { activity.startActivity(it) }
            return
        }
        if (!isKwaiInstalled(activity)) {
            Log.d(logTag, "ks App not installed")
            copy(activity, copyToKsGoodsUrl, 1)
        } else {
            Log.d(logTag, "ks App installed")
            if (TextUtils.isEmpty(copyToKsGoodsUrl)) copy(activity, shareUrl, 0)
            else requstKwai(activity, copyToKsGoodsUrl, shareUrl, object : OnKwaiRequestCallback {
                override fun onSchemeReceived(scheme: String) = openUri(activity, scheme)

                override fun onRequestFailed() = copy(activity, shareUrl, 0)
            })
        }
    }

    /**
     * Type 1 picks the message for the missing-app case, and any other value picks the generic
     * text. runOnUiThread matters because the OkHttp callbacks call this from a background thread.
     */
    private fun copy(activity: FragmentActivity, shareUrl: String, type: Int) =
            activity.runOnUiThread {
                YZShareSDK.INSTANCE.share(CopyInfo().apply {
                    setActivity(activity)
                    setPlatform(SharePlatform.CLIPBOARD)
                    setCopyTitle(shareUrl)
                    setCopyEnabled(true)
                    setCopyText(if (type == 1) "商品链接已复制，请在快手粘贴上架" else "复制成功")
                })
            }

    private fun requstKwai(activity: FragmentActivity, copyToKsGoodsUrl: String, shareUrl: String, callback: OnKwaiRequestCallback?) {
        val param = JsonObject().apply { addProperty("itemKey", copyToKsGoodsUrl) }
        // The query carries the app key, version, method name and the JSON param, for example
        // {"itemKey":"<copyToKsGoodsUrl>"}.
        val requestUrl = HttpUrl.parse("https://open.kwaixiaodian.com/open/distribution/item/shelf/add/url")?.newBuilder()
                ?.addQueryParameter("appkey", "YOUR_KWAI_APP_KEY")
                ?.addQueryParameter("version", "1")
                ?.addQueryParameter("param", "${param}")
                ?.addQueryParameter("method", "open.distribution.item.shelf.add.url")
        val request = Request.Builder().url("$requestUrl").get().build()
        OkHttpClient().newCall(request)
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        e.printStackTrace()
                        // With no callback, a network failure still falls back to copying
                        // shareUrl.
                        callback?.onRequestFailed() ?: copy(activity, shareUrl, 0)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val responseStr = response.body()?.string()
                        if (response.isSuccessful) {
                            val newUrl = try {
                                // This expects a body shaped like {"data":{"url":"..."}}. A null
                                // body, malformed JSON, a missing key or a wrong type throws a
                                // RuntimeException subclass, which becomes null.
                                Gson().fromJson(responseStr, JsonObject::class.java)["data"].asJsonObject["url"].asString
                            } catch (e: RuntimeException) {
                                null
                            }
                            // A successful response without a usable URL is reported as a failure.
                            if (newUrl != null)
                                callback?.onSchemeReceived(newUrl)
                            else
                                callback?.onRequestFailed()
                        } else {
                            response.close()
                            callback?.onRequestFailed()
                        }
                    }
                })
    }

    /**
     * If no activity handles the URI, the exception is only printed and nothing else happens.
     */
    private fun openUri(activity: FragmentActivity, uriStr: String) =
            try {
                activity.startActivity(Intent().apply {
                    data = Uri.parse(uriStr)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }

    /**
     * This is true when the package manager knows the package. NameNotFoundException maps to null
     * and then to false.
     */
    private fun isKwaiInstalled(context: Context) =
            try {
                context.packageManager.getPackageInfo("com.smile.gifmaker", 0)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            } != null
}
