/*
 * Sizes the shared Rx thread pool from the rxjava_thread_num remote config entry, but only on
 * device models that the entry lists. loadThreadNum uses the value already available when there is
 * one, and otherwise fetches remotely and applies the result in the callback.
 */
package com.dornevik.kdt.medium.rxjava

import android.os.Build
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.remote.RxThreadManager

object RxJavaThreadPoolConfig {

    /**
     * Example: usingModel ["Pixel 3"] with threadNum 4 on a Pixel 3 gives setPoolSize(4). Other
     * models leave the pool untouched, and a null threadNum passes null through.
     */
    fun applyThreadConfig(rxJavaThreadItem: RxThreadConfigItem?) {
        Log.d("RxJavaThreadPoolConfig", "rxThreadItem")
        rxJavaThreadItem?.usingModel?.also {
            if (it.contains(Build.MODEL)) {
                Log.d("RxJavaThreadPoolConfig", "buildModel:${Build.MODEL},threadNum:${rxJavaThreadItem.threadNum ?: 0}")
                // 线程数为 0 时不指定线程数
                if (rxJavaThreadItem.threadNum != null && rxJavaThreadItem.threadNum == 0) {
                    RxThreadManager.setPoolSize(null)
                    return
                }
                RxThreadManager.setPoolSize(rxJavaThreadItem.threadNum)
            }
        }
    }

    fun loadThreadNum() {
        try {
            ConfigCenter.getInstance().getJsonObject("com.youzan.wsc.configs", "rxjava_thread_num")?.let {
                applyThreadConfig(Gson().fromJson(it, RxThreadConfigItem::class.java))
            } ?: run {
                ConfigCenter.getInstance().fetchRemoteAndGetAllDatas("com.youzan.wsc.configs", object : ConfigCenter.FetchRemoteAndGetAllDatasCallback {
                    override fun onResult(jsonElement: JsonElement?) {
                        // If the key is still missing, toString gives "null", which Gson parses to
                        // null, so nothing is applied.
                        val fetchJsonStr = ConfigCenter.getInstance().getJsonObject("com.youzan.wsc.configs", "rxjava_thread_num").toString()
                        val item = Gson().fromJson(fetchJsonStr, RxThreadConfigItem::class.java)
                        applyThreadConfig(item)
                    }
                })
            }
        } catch (ex: Exception) {
            // Parsing or config failures on the immediate path fall back to an unspecified pool
            // size.
            RxThreadManager.setPoolSize(null)
        }
    }
}
