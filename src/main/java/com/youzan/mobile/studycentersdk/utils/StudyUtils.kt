package com.youzan.mobile.studycentersdk.utils

import android.content.Context
import android.content.Intent
import android.util.Log

import com.youzan.mobile.zanrouter.ZanURLRouter

object StudyUtils {

    fun logMessage(logInfo: String) {
        Log.i("WscStudyLog", logInfo)
    }

    fun createWebViewRouter(context: Context?): ZanURLRouter {
        // REORDER_TO_FRONT brings an already running target activity to the front instead of
        // starting another copy.
        val urlRouter = ZanURLRouter.from(context)
                .setAction(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .setUri("youzan://study/webview")
        return urlRouter
    }

    fun openWebView(context: Context?, url: String) {
        val urlRouter = createWebViewRouter(context)
        // The url is first passed through StudySDKUrlUtils.appendAccessTokenAndType and sent as
        // the "url" extra.
        urlRouter.putExtra("url", StudySDKUrlUtils.appendAccessTokenAndType(url)).navigate()
    }

    fun openTopicType1(context: Context?) {
        // Differs from openTopicType2 only in the type extra passed to the topic screen.
        val urlRouter = ZanURLRouter.from(context)
                .setAction(Intent.ACTION_VIEW)
                .setUri("youzan://study/topic")
                .putExtra("type", 1)
        urlRouter.navigate()
    }

    fun openTopicType2(context: Context?) {
        val urlRouter = ZanURLRouter.from(context)
                .setAction(Intent.ACTION_VIEW)
                .setUri("youzan://study/topic")
                .putExtra("type", 2)
        urlRouter.navigate()
    }

    fun openUri(context: Context?,uri: String){
        val urlRouter = ZanURLRouter.from(context)
                .setAction(Intent.ACTION_VIEW)
                .setUri(uri)
        urlRouter.navigate()
    }

}
