package com.youzan.mobile.zanim

import android.content.Context
import com.google.gson.Gson
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer
import com.youzan.mobile.zanim.model.EventPush
import com.youzan.mobile.zanim.remote.IMLogoutApi
import io.reactivex.Observable

class ZanIM @JvmOverloads constructor(private val context: Context,
                                      host: String,
                                      port: Int,
                                      private val gson: Gson
) {

  companion object {

    internal val TAG: String = ZanIM::class.java.simpleName
  }

  val client = CoreClient(context, host, port, gson)
  private val logoutService: IMLogoutApi by lazy { CarmenServiceFactory.createService(IMLogoutApi::class.java) }

  // responses from server
  val responses: Observable<Response> = client.responses

  /**
   * Frames the server pushes on its own (type 11: messages and notices), not replies.
   */
  val pushObservable: Observable<Response> = responses.filter { it.isPush }

  fun pushObservable(): Observable<Response> = pushObservable

  /**
   * Despite the name, this is the client's connection state stream.
   */
  val countChanges: Observable<Int> = client.connectionState

  val stateChanges: Observable<StateChange> = client.stateChanges

  val eventPushes: Observable<EventPush> = client.eventPushes

  var channelTypes: String? = null
    private set

  var token: String? = null
    private set

  private var extra: String? = null
  private var roleProvider: (() -> Role)? = null

  val isSuggar: Boolean
    get() {
      // A role provider decides first; without one, a channelTypes containing "wsc" counts as
      // USER.
      return roleProvider?.invoke()?.equals(Role.USER) ?:
        channelTypes.orEmpty().contains("wsc")
    }

  val isGuest: Boolean
    get() = !isSuggar

  val role: Role?
    get() = roleProvider?.invoke()

  /**
   * The app runs on the buyer's (C) side of the chat rather than a shop's staff side.
   */
  fun fromSideC(): Boolean = isSuggar

  /**
   * Reception (customer queue, max reception, PC online status) belongs to the multi-agent "dkf"
   * channel, so it is on when the channel list logged in with holds "dkf".
   */
  fun isReceptionEnabled(): Boolean = channelTypes.orEmpty().split(",").contains("dkf")

  private var started = false

  /** True while the client is started, from start() until shutdown(). */
  fun isEnabled(): Boolean = started

  init {
    start()
  }

  fun connect() {
    client.connect()
  }

  fun reconnect() {
    // Acts only when the socket is down or the server has not authorized it.
    if (!client.isConnected() || !client.isRemoteAuthorized) {
      start()
      connect()
      // Replays the last login only when both token and channelTypes were kept.
      token?.apply outer@{
        channelTypes?.apply {
          login(this@outer, this, extra)
        }
      }

    }
  }

  fun disconnect() {
    client.disconnect()
  }

  fun shutdown() {
    // The started flag keeps shutdown and start from running twice in a row.
    if (!started) {
      return
    }
    started = false
    client.shutdown()
  }

  fun start() {
    if (started) {
      return
    }
    started = true
    client.startUp()
    client.connect()
  }

  fun setRoleProvider(provider: (() -> Role)?) {
    roleProvider = provider
  }

  /**
   * Credentials are stored so reconnect can log in again with them.
   */
  fun login(token: String, channelTypes: String, extra: String? = "normal") {
    this.token = token
    this.channelTypes = channelTypes
    this.extra = extra
    client.connectWithToken(token, channelTypes, extra)
  }

  fun logout(): Observable<retrofit2.Response<Any>> {
    return logoutService
      .logout()
      .compose(SchedulerTransformer<retrofit2.Response<Any>>())
      .onErrorResumeNext(Observable.just(retrofit2.Response.success(Any())))
  }

}
