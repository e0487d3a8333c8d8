/*
 * Handles the bridge method "doAction-O" by dispatching on the "action" field of the
 * JsMethodCompat params. "showShareMenu" opens a two-item share sheet, "toMarket" opens a store
 * page with a download-URL fallback, "close" finishes the host activity, and "jumpToYZK" opens the
 * YZK app or routes to its download page. The Ks share path keeps a first-use flag in
 * SharedPreferences, then either copies a link or calls an HTTP endpoint with OkHttp for an item
 * URL to open. Every failure on that path falls back to copying a link through YZShareSDK on the
 * UI thread.
 */
package com.dornevik.kdt.business.support.web.jsbridge.jsbridge

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dornevik.kdt.R
import com.dornevik.kdt.medium.utils.PrefUtils
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.support.wsc.utils.JsGsonUtils
import com.youzan.mobile.zanim.ext.resolveIntent
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.ovulaovum.YZShareSDK
import com.youzan.ovulaovum.model.CopyInfo
import com.youzan.ovulaovum.model.SharePlatform
import com.youzan.wantui.widget.ShareActionSheet
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class JsDoActionCPSCall : IJsBridgeCall {

    /**
     * Serves both as the preferences file name and as the key of the first-share flag inside it.
     */
    private val sharedPrefsName: String = "FIRST_SHARE_TO_KS"

    val logTag:String = "JsDoActionCPSCall"

    override fun method(): String = "doAction-O"

    /**
     * Returns true for the four known actions even when their work fails or is skipped, e.g.
     * showShareMenu with a null context. It returns false when the payload is not a JsMethodCompat
     * or the action is empty or unknown.
     */
    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val jsMethodCompat = jsMethodData?.payload as? JsMethodCompat
        if (jsMethodCompat != null) {
            val params = jsMethodCompat.params
            val paramsJsonObject = JsGsonUtils.parseJsonObject(params)
            val action = JsGsonUtils.getString(paramsJsonObject, "action", "")
            if (!TextUtils.isEmpty(action) && action == "showShareMenu") {
                val context = webView.context
                if (context != null) {
                    // The "params" value is itself a JSON string, so it is parsed a second time,
                    // with "" as the default when it is absent.
                    val subParamsJsonObject = JsGsonUtils.parseJsonObject(JsGsonUtils.getString(paramsJsonObject, "params", ""))
                    val copyToKsGoodsUrl = JsGsonUtils.getString(subParamsJsonObject, "copyToKsGoodsUrl", "")
                    val shareUrl = JsGsonUtils.getString(subParamsJsonObject, "shareUrl", "")
                    Log.d(logTag, "copyToKsGoodsUrl: $copyToKsGoodsUrl, shareUrl: $shareUrl")
                    showShareMenu(context, copyToKsGoodsUrl, shareUrl)
                }
                return true
            }
            if (!TextUtils.isEmpty(action) && action == "toMarket") {
                val subParamsJsonObj = JsGsonUtils.parseJsonObject(
                        JsGsonUtils.getString(paramsJsonObject, "params", ""))
                val yzkDownloadUrl = JsGsonUtils.getString(subParamsJsonObj,
                        "yzkDownloadUrl", "")
                // Tries the market: URI for the fixed package first. Any exception there falls
                // back to opening yzkDownloadUrl, and an ActivityNotFoundException on that second
                // try is only printed.
                try {
                    (webView.context as Activity).startActivity(Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                            "market://details?id=" + "com.youzan.mobile.youzanke"
                    )))
                } catch (e: Exception) {
                    e.printStackTrace()
                    try {
                        (webView.context as Activity).startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(yzkDownloadUrl)))
                    } catch (ex: ActivityNotFoundException) {
                        ex.printStackTrace()
                    }
                }
                return true
            }
            // The holder context must be an Activity, which is finished to close the page.
            if (!TextUtils.isEmpty(action) && action == "close") {
                (webView.context as Activity).finish()
                return true
            }
            if (!TextUtils.isEmpty(action) && action == "jumpToYZK") {
                val context = webView.context
                if (context != null) {
                    if (!isYzkAppInstalled(context)) {
                        val subParamsJsonObject = JsGsonUtils.parseJsonObject(JsGsonUtils.getString(paramsJsonObject, "params", ""))
                        val yzkDownloadUrl = JsGsonUtils.getString(subParamsJsonObject, "yzkDownloadUrl", "")
                        Log.d(logTag, "yzkDownloadUrl: $yzkDownloadUrl")
                        if (!TextUtils.isEmpty(yzkDownloadUrl)) {
                            ZanURLRouter.from(context).action(Intent.ACTION_VIEW)
                                    .url("wsc://webview?url=" + Uri.encode(yzkDownloadUrl)).navigate()
                        }
                    } else {
                        Log.d(logTag, "isYZKAppInstalled: true")
                        val intent = Intent()
                        intent.data = Uri.parse("yzk://home")
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("TARGET_TAB", "mine")
                        try {
                            context.startActivity(intent)
                        } catch (ex: ActivityNotFoundException) {
                            Log.d(logTag, "jump YZK: failed")
                            ex.printStackTrace()
                        }
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Sends a GET to the shelf-add endpoint with itemKey (the goods URL passed in by
     * handleShareToKs) wrapped as JSON in the param query, e.g. {"itemKey":"abc"}, and a null key
     * becomes "". The callbacks run on an OkHttp background thread, so they reach the UI only
     * through copyToClipboard, which posts to the UI thread.
     */
    private fun addItemToKsShelf(activity: FragmentActivity, itemKey: String?, shareUrl: String?) {
        val paramObj = JsonObject()
        paramObj.addProperty("itemKey", itemKey ?: "")
        val paramsString = paramObj.toString()
        Log.e("YZKShareToKSItem", "paramsString：" + paramsString)
        val url = HttpUrl.parse("https://open.kwaixiaodian.com/open/distribution/item/shelf/add/url")
        // addQueryParameter percent-encodes each value, so the JSON in param needs no manual
        // escaping.
        val httpUrlBuilder = url?.newBuilder()
                ?.addQueryParameter("appkey", "YOUR_KS_APP_KEY")
                ?.addQueryParameter("version", "1")
                ?.addQueryParameter("param", paramsString)
                ?.addQueryParameter("method", "open.distribution.item.shelf.add.url")

        val okHttpClient = OkHttpClient()
        val request = Request.Builder()
                .url(httpUrlBuilder.toString())
                .get().build()
        val call: Call = okHttpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e1: IOException) {
                Log.e("YZKShareToKSItem", "分享商品至快手接口请求失败！" + e1.message)
                e1.printStackTrace()
                copyToClipboard(activity, shareUrl)
            }

            override fun onResponse(call: Call, response: Response) {
                // A response body can be read only once, so it is captured here and reused for
                // logging and parsing.
                val bodyString = response.body()?.string()
                Log.e("YZKShareToKSItem", "请求成功：" + response)
                Log.e("YZKShareToKSItem", "请求成功：" + bodyString)
                // A non-2xx status, an unparsable body, or a body without a primitive data.url all
                // end in copying shareUrl. For example, {"data":{"url":"u"}} opens u, while
                // {"data":null} copies.
                if (response.isSuccessful) {
                    val jsonObj = try {
                        Gson().fromJson(bodyString, JsonObject::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    val dataElement = jsonObj?.get("data")
                    if (dataElement != null && dataElement.isJsonObject
                            && dataElement.asJsonObject.get("url")?.isJsonPrimitive == true) {
                        val dataObject = dataElement.asJsonObject
                        val url = dataObject.get("url")
                        val ksItemUrl = url.asString
                        val intent = Intent()
                        intent.data = Uri.parse(ksItemUrl)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        try {
                            // Runs from the OkHttp callback thread; if nothing can handle the URL,
                            // the failure is only printed.
                            activity.startActivity(intent)
                        } catch (e1: ActivityNotFoundException) {
                            e1.printStackTrace()
                        }
                    } else {
                        copyToClipboard(activity, shareUrl)
                    }
                } else {
                    // Closed here because this branch returns early, while the success path closes
                    // at the end.
                    response.close()
                    copyToClipboard(activity, shareUrl)
                    return
                }
                response.close()
            }
        })
    }

    /**
     * The cast requires a FragmentActivity, whose fragment manager shows the sheet. Position 0 is
     * the Ks item and any other position the copy item, following the order given to
     * setCommonItems. Each click is tracked with AnalyticsAPI before its action runs, and the
     * sheet is dismissed afterwards.
     */
    private fun showShareMenu(shareSheetContext: Context?, goodsUrl: String?, shareUrl: String?) {
        val context = shareSheetContext as FragmentActivity
        val shareSheet: ShareActionSheet
        shareSheet = ShareActionSheet()
        shareSheet.setCommonItems(listOf(
                ShareActionSheet.HunterItem("快手", R.drawable.ic_share_ks_logo),
                ShareActionSheet.HunterItem("复制链接", R.drawable.ic_share_copy_url)
        ))
        shareSheet.setCommonItemClickListener(object : ShareActionSheet.OnCommonItemClickListener {
            override fun onCommonItemClick(hunterItem: ShareActionSheet.HunterItem, position: Int, subPosition: Int) {
                if (position == 0) {
                    Log.d(logTag, "click ks icon")
                    val map = HashMap<String, String?>()
                    map["copyToKsGoodsUrl"] = goodsUrl
                    AnalyticsAPI.with(context).eventId("click_ks")
                            .eventName("点击快手").params(map).eventType("click").track()
                    handleShareToKs(context, goodsUrl, shareUrl)
                } else {
                    Log.d(logTag, "click copy icon")
                    val map = HashMap<String, String?>()
                    map["shareUrl"] = shareUrl
                    AnalyticsAPI.with(context).eventId("click_copy_link")
                            .eventName("点击复制链接").params(map).eventType("click").track()
                    copyToClipboard(context, shareUrl)
                }
                // dismissAllowingStateLoss does not throw when the activity has already saved its
                // state.
                shareSheet.dismissAllowingStateLoss()
            }
        })
        shareSheet.show(context.supportFragmentManager, "JsDoActionCPSCallShareActionSheet")
    }


    /**
     * Counts the app as installed only when its versionCode is above 18, so an older build is
     * treated like a missing one.
     */
    private fun isYzkAppInstalled(context: Context):Boolean {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo("com.youzan.mobile.youzanke", 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return packageInfo != null && packageInfo.versionCode > 18
    }

    /**
     * The very first call only clears the flag and opens a help page, without sharing anything.
     * Later calls copy the goods URL with a paste hint when the Ks app is absent, copy shareUrl
     * when goodsUrl is empty, and otherwise try the shelf API.
     */
    private fun handleShareToKs(activity: FragmentActivity, goodsUrl: String?, shareUrl: String?) {
        val sharePref = PrefUtils(activity.getSharedPreferences(sharedPrefsName,
                Activity.MODE_PRIVATE))
        val firstTime: Boolean = sharePref.getBoolean(sharedPrefsName, true)
        if (firstTime) {
            Log.d(logTag, "first time share to ks")
            val editor = sharePref.getPreferences().edit()
            // commit writes synchronously, so the flag is stored before the help page opens.
            editor.putBoolean(sharedPrefsName, false).commit()
            val intent = resolveIntent(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://promoter.example/h5/activity/help")), activity)
            // A null intent skips opening the page; the flag stays cleared either way.
            if (intent != null) {
                activity.startActivity(intent)
            }
        } else {
            val isAppInstalled: Boolean = isKsAppInstalled(activity)
            if (!isAppInstalled) { //尚未安装快手App
                Log.d(logTag,"ks App not installed")
                copyToClipboard(activity, goodsUrl, 1)
            } else { // 已安装快手App
                Log.d(logTag,"ks App installed")
                if (TextUtils.isEmpty(goodsUrl)) {
                    copyToClipboard(activity, shareUrl)
                    return
                }
                addItemToKsShelf(activity, goodsUrl, shareUrl)
            }
        }
    }

    /**
     * Posts to the UI thread because the OkHttp callbacks also call this method. Mode 1 shows the
     * paste-into-Ks hint and any other mode shows the copy_success string, while content becomes
     * the copy title handed to YZShareSDK.
     */
    private fun copyToClipboard(activity: FragmentActivity, content: String?, mode:Int=0) {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                val copyInfo = CopyInfo()
                copyInfo.setActivity(activity)
                copyInfo.setPlatform(SharePlatform.CLIPBOARD)
                copyInfo.setCopyTitle(content)
                copyInfo.setCopyEnabled(true)
                val copyText = if (mode == 1)"商品链接已复制，请在快手粘贴上架"
                                else activity.getString(R.string.copy_success)
                copyInfo.setCopyText(copyText)
                YZShareSDK.INSTANCE.share(copyInfo)
            }
        })
    }

    /**
     * Only checks that a package with that name exists; unlike isYzkAppInstalled, no minimum
     * version is required.
     */
    private fun isKsAppInstalled(context: Context): Boolean {
        //判断是否安装快手App
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo("com.smile.gifmaker", 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return packageInfo != null
    }
}
