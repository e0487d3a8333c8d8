/*
 * Reloads ZCPConfigManager configurations in response to two triggers. apply needs IMFactory.get()
 * to be non-null. It then subscribes to "weex" events on the "mobile_broadcast" push channel,
 * parses each one as PushContent JSON, keeps those whose appType is android in any letter case,
 * and reloads the config named by its uri. It also reloads all configs whenever
 * NetChangeObservable emits true.
 */
package com.mobile.youzan.zcpconfig

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.IMFactory
import com.youzan.mobile.zanim.eventpush.IMEventPush
import io.reactivex.disposables.Disposable

@SuppressLint("CheckResult")
class WeexConfigUpdateStrategy {

  /**
   * Holds only the network subscription; the push subscription's Disposable is not kept.
   */
  private var subscription: Disposable? = null

  private fun update(appName: String) {
    ZConfigLog.logDebug("weex push start update: $appName")
    ZCPConfigManager.getInstance(appName).reload()
  }

  private fun updateAll() {
    ZConfigLog.logDebug("network available, start update all")
    ZCPConfigManager.reloadAll()
  }

  fun apply(context: Context) {
    if (IMFactory.get() == null) {
      throw RuntimeException("PUSH NOT READY!!!!!!")
    }
    val observable = IMEventPush.observeEvent("mobile_broadcast", "weex")
      .map { Gson().fromJson<PushContent>(it, object : TypeToken<PushContent>() {}.type) }
      .filter { it.appType.toLowerCase() == "android" }
      .map { it.uri }
    // An error prints its stack trace and, as in any Rx stream, ends the subscription.
    observable.subscribe(::update, { it.printStackTrace() })
    subscription = NetChangeObservable(context).subject
      .filter { it }
      .subscribe({ updateAll() }, { it.printStackTrace() })
  }

  data class PushContent(
    @SerializedName("appType")
    val appType: String,
    @SerializedName("uri")
    val uri: String
  )

}
