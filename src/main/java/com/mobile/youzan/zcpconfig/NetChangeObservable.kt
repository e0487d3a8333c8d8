/*
 * Turns connectivity changes into Boolean events on a PublishSubject. On Lollipop and later, the
 * constructor registers a NetworkCallback that emits true whenever a network becomes available. On
 * older versions it registers a broadcast receiver that emits the current connected state on each
 * connectivity broadcast after the first.
 */
package com.mobile.youzan.zcpconfig

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import com.youzan.mobile.zanim.util.NetworkUtil
import io.reactivex.subjects.PublishSubject

class NetChangeObservable(private val context: Context) {

  /**
   * Used only on the pre-Lollipop path, where the receiver sets it on its first broadcast.
   */
  private var initialized = false

  /**
   * PublishSubject replays nothing, so subscribers receive only events emitted after they
   * subscribe.
   */
  val subject = PublishSubject.create<Boolean>()

  init {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      val request = NetworkRequest.Builder().build()
      (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
          .registerNetworkCallback(request, object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network?) {
              // Only availability is reported on this path, because onLost is not overridden.
              subject.onNext(true)
            }

          })
    } else {
      context.registerReceiver(NetChangeReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
  }

  inner class NetChangeReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      if (context == null || intent == null) return
      // Skip the first broadcast, delivered right after registration
      if (!initialized) {
        initialized = true
        return
      }
      if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
        val isConnected = NetworkUtil.isNetworkConnected(context)
        subject.onNext(isConnected)
      }
    }
  }
}
