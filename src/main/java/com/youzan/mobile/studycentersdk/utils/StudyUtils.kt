package com.youzan.mobile.studycentersdk.utils

import android.content.Context
import android.content.Intent
import android.util.Log

import com.youzan.mobile.zanrouter.ZanURLRouter

object StudyUtils {

    fun logMessage(logInfo: String) {
        Log.i("WscStudyLog", logInfo)
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target activity forward
     * instead of stacking a new one.
     */
    fun createWebViewRouter(context: Context?): ZanURLRouter {
        val urlRouter = ZanURLRouter.a(context)
                .a(Intent.ACTION_VIEW)
                .b(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .b("youzan://study/webview")
        return urlRouter
    }

    fun openWebView(context: Context?, url: String) {
        val urlRouter = createWebViewRouter(context)
        // The URL gets the access token and type appended before it is passed as the "url"
        // parameter.
        urlRouter.a("url", StudySDKUrlUtils.appendAccessTokenAndType(url)).b()
    }

    /**
     * Same topic route as openTopicType2; only the type value 1 differs.
     */
    fun openTopicType1(context: Context?) {
        val urlRouter = ZanURLRouter.a(context)
                .a(Intent.ACTION_VIEW)
                .b("youzan://study/topic")
                .a("type", 1)
        urlRouter.b()
    }

    fun openTopicType2(context: Context?) {
        val urlRouter = ZanURLRouter.a(context)
                .a(Intent.ACTION_VIEW)
                .b("youzan://study/topic")
                .a("type", 2)
        urlRouter.b()
    }

    fun openUri(context: Context?,uri: String){
        val urlRouter = ZanURLRouter.a(context)
                .a(Intent.ACTION_VIEW)
                .b(uri)
        urlRouter.b()
    }

}
