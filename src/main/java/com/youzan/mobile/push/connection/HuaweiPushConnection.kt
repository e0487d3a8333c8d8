/*
 * Connects the app to Huawei's HMS push service and exposes the resulting token as an RxJava
 * Observable. open() stores the subscriber's emitter in the shared tokenEmitter field, checks the
 * device and HMS Core version, turns push on and then fetches the token on an IO thread.
 * triggerTokenEvent and triggerTokenError push the outcome into that emitter. close() clears the
 * emitter, so results that arrive afterwards are dropped, while pausePush and resumePush only
 * toggle push and log the outcome.
 */
package com.youzan.mobile.push.connection

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils
import com.huawei.hmf.tasks.OnCompleteListener
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging
import com.youzan.mobile.push.PushToken
import com.youzan.mobile.push.ZanPushLogger
import com.youzan.mobile.push.exception.PushVersionUnSupportException
import com.youzan.mobile.push.exception.TokenNullException
import com.youzan.mobile.push.ext.safelyOnComplete
import com.youzan.mobile.push.ext.safelyOnError
import com.youzan.mobile.push.ext.safelyOnNext
import com.youzan.mobile.push.util.ManifestUtil
import com.youzan.mobile.push.util.PlatformUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

@Keep
object HuaweiPushConnection: PushConnection() {

  /**
   * Tag sent with every PushToken this connection emits; getPassway also returns it.
   */
  private val passway: String = "huawei"

  override fun getPassway(): String = passway
  /**
   * Last token delivered through triggerTokenEvent; it is written there and not read in this file.
   */
  private var token: String? = null
  /**
   * Emitter of the most recent subscription to open(). Each new subscription replaces it, and
   * close() sets it to null, after which both trigger methods do nothing.
   */
  private var tokenEmitter: ObservableEmitter<PushToken>? = null

  /**
   * No-op consumers passed to subscribe so the fire-and-forget streams below need no handlers of
   * their own; any error that escapes the map blocks is swallowed here.
   */
  private val EMPTY_UNIT_CONSUMER = Consumer<Unit>{}
  private val EMPTY_ERROR_CONSUMER = Consumer<Throwable>{}

  /**
   * These listeners only log the result of the turnOnPush or turnOffPush task; they never notify
   * the token emitter.
   */
  private val OPEN_LISTENER = OnCompleteListener<Void> { task ->
    if (task.isSuccessful()) {
        ZanPushLogger.log("HuaweiPushConnection open success")
    } else {
        val ex = task.exception
        ZanPushLogger.log("HuaweiPushConnection open: failed: cause="+ ex.message)
    }
  }

  private val PAUSE_LISTENER = OnCompleteListener<Void> { task ->
    if (task.isSuccessful()) {
        ZanPushLogger.log("HuaweiPushConnection pausePush success")
    } else {
        val ex = task.exception
        ZanPushLogger.log("HuaweiPushConnection pausePush: failed: cause="+ ex.message)
    }
  }

  private val RESUME_LISTENER = OnCompleteListener<Void> { task ->
    if (task.isSuccessful()) {
        ZanPushLogger.log("HuaweiPushConnection resumePush success")
    } else {
        val ex = task.exception
        ZanPushLogger.log("HuaweiPushConnection resumePush: failed: cause="+ ex.message)
    }
  }

  /**
   * Returns true only on a Huawei or Honor device where the package com.huawei.hwid is installed
   * with a versionName that does not start with "3.0", "2." or "1.0". For example, "3.0.5" and
   * "2.6" give false, while "4.0.1" gives true. A missing package, or any exception while reading
   * installed packages, also gives false.
   */
  private fun checkHMSCoreVersion(context: Context): Boolean {
    if (!PlatformUtil.isHuaweiOrHonor()) return false
    return try {
      val installedPackages = context.packageManager.getInstalledPackages(0)
      val info = installedPackages.firstOrNull { it.packageName == "com.huawei.hwid"}
      if (info != null) {
        val versionName = info.versionName
        !(versionName.startsWith("3.0")
            || versionName.startsWith("2.")
            || versionName.startsWith("1.0"))
      } else {
        false
      }
    } catch (e: Exception) {
      e.printStackTrace()
      false
    }
  }

  @SuppressLint("CheckResult")
  private fun connectHMSPush(context: Context) {
    ZanPushLogger.log("Huawei get token: begin")
    // subscribeOn makes the single item emit on the main thread, and observeOn moves the map
    // block, which makes the blocking getToken call, onto an IO thread. The Disposable is dropped,
    // hence the CheckResult suppression.
    Observable.just(0)
        .observeOn(Schedulers.io())
        .subscribeOn(AndroidSchedulers.mainThread())
        .map {
          try {
            val appId = ManifestUtil.getHuaweiAppId(context)
            ZanPushLogger.log("HuaweiPushConnection: appId, $appId")
            // The returned token may be empty.
            val tk = HmsInstanceId.getInstance(context).getToken(appId, "HCM")
            // An empty token counts as an error only on EMUI. On other systems nothing is emitted
            // and the open() Observable stays pending.
            if (TextUtils.isEmpty(tk) && PlatformUtil.isEmui()) {
                ZanPushLogger.log("emui version >= 10.0.0 but token is empty")
                triggerTokenError(TokenNullException())
            } else if (!TextUtils.isEmpty(tk)) {
              triggerTokenEvent(tk)
            }
          } catch (e: ApiException) {
              // API failures become an error on the token stream; other exceptions reach
              // EMPTY_ERROR_CONSUMER and are ignored.
              ZanPushLogger.log("HuaweiPushConnection: get token failed, $e")
              triggerTokenError(e)
          }
        }
        .subscribe(EMPTY_UNIT_CONSUMER, EMPTY_ERROR_CONSUMER)
  }

  /**
   * Uses the same threading as connectHMSPush. afterDeleteToken runs only if deleteToken returns
   * without an ApiException, and failures are only logged.
   */
  @SuppressLint("CheckResult")
  private fun deleteToken(context: Context, token: String, afterDeleteToken: () -> Unit) {
    ZanPushLogger.log("Huawei delete token: begin")
    Observable.just(0)
        .observeOn(Schedulers.io())
        .subscribeOn(AndroidSchedulers.mainThread())
        .map {
          try {
            val appId = ManifestUtil.getHuaweiAppId(context)
            ZanPushLogger.log("HuaweiPushConnection: appId, $appId")
              HmsInstanceId.getInstance(context).deleteToken(appId, "HCM")
              afterDeleteToken()
          } catch (e: ApiException) {
              ZanPushLogger.log("HuaweiPushConnection: deleteToken failed.$e");
          }
        }
        .subscribe(EMPTY_UNIT_CONSUMER, EMPTY_ERROR_CONSUMER)
  }

  override fun close(context: Context) {
    // Clearing the emitter first means a token still being fetched is dropped instead of reaching
    // an old subscriber.
    tokenEmitter = null
    ZanPushLogger.log("${HuaweiPushConnection::class.java.simpleName}::close()")
    val hmsMessaging = HmsMessaging.getInstance(context)
    hmsMessaging.turnOffPush()
  }

  fun connectResolveActivity(activity: Activity) {
    if (tokenEmitter == null) {
      return
    }
  }

  override fun open(application: Application, initByNotification: Boolean): Observable<PushToken> {
    // Nothing runs until subscription, and each subscribe repeats the version check, turnOnPush
    // and the token request.
    return Observable.create<PushToken> {
      tokenEmitter = it
      ZanPushLogger.log("${HuaweiPushConnection::class.java.simpleName}::open()")
      // Stored so that triggerTokenEvent can put it into the PushToken.
      this.initByNotification = initByNotification
      if (!checkHMSCoreVersion(application)) {
        triggerTokenError(PushVersionUnSupportException())
        // No push or token request is made once the check fails, because the stream has already
        // ended with the error.
        return@create
      }
      val hmsMessaging = HmsMessaging.getInstance(application)
      hmsMessaging.turnOnPush().addOnCompleteListener(OPEN_LISTENER)
      connectHMSPush(application)
    }
  }

  override fun pausePush(context: Context) {
    val hmsMessaging = HmsMessaging.getInstance(context)
    hmsMessaging.turnOffPush().addOnCompleteListener(PAUSE_LISTENER)
  }

  override fun resumePush(context: Context) {
    val hmsMessaging = HmsMessaging.getInstance(context)
    hmsMessaging.turnOnPush().addOnCompleteListener(RESUME_LISTENER)
  }

  internal fun triggerTokenError(error: Throwable) {
    ZanPushLogger.log("${HuaweiPushConnection::class.java.simpleName}::triggerTokenError(): ${error.message}")
    tokenEmitter?.safelyOnError(error)
  }

  /**
   * Emits one PushToken and then completes, so a subscriber gets at most one token per open().
   */
  internal fun triggerTokenEvent(token: String) {
    ZanPushLogger.log("Huawei trigger token: $token")
    this.token = token
    tokenEmitter?.safelyOnNext(PushToken(token, passway, initByNotification))
    tokenEmitter?.safelyOnComplete()
  }
}
