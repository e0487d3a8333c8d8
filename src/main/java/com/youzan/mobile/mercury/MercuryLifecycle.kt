/*
 * Tracks whether the Mercury connection is connected and authenticated, and drives connect,
 * disconnect and reconnect from IM lifecycle callbacks. Results of the connection's own calls and
 * events from its lifecycle subject both go through applyAuthState. That method updates the
 * volatile authed flag and, on success, sends true to the captured emitter and completes it. The
 * lifecycle subject is subscribed on the first onAppBackground call. Connecting needs a logged-in
 * account, and the reconnect and background callbacks also need MercuryModule's connect flag.
 */
package com.youzan.mobile.mercury

import android.annotation.SuppressLint
import android.util.Log
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.mercury.api.PanamaApi
import com.youzan.mobile.mercury.connection.MercuryConnLifecycle
import com.youzan.mobile.mercury.connection.MercuryConnection
import com.youzan.mobile.mercury.ui.remote.response.PanamaMessage
import com.youzan.mobile.zanim.IMLifecycle
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
class MercuryLifecycle constructor(private val connection: MercuryConnection) : IMLifecycle {

    private var disposable: Disposable? = null
    /** 已连接Mercury，已认证 */
    @Volatile
    private var authed: Boolean = false
    private var emitter: Emitter<Boolean>? = null

    private val accountStore by lazy {
        ZanAccount.services().accountStore()
    }

    /**
     * Maps each connection event to an auth flag, where only AUTH_OK counts as authenticated.
     */
    private val lifecycleConsumer = Consumer<MercuryConnLifecycle> {
        Log.i("Mercury", it.message)
        applyAuthState(when (it) {
            MercuryConnLifecycle.CONNECTING -> false
            MercuryConnLifecycle.CONNECTED -> false
            MercuryConnLifecycle.AUTH_OK -> true
            MercuryConnLifecycle.AUTH_FAIL -> false
            MercuryConnLifecycle.DISCONNECTED -> false
        })
    }

    val isAuthed: Boolean
        get() = authed

    /**
     * Each subscription overwrites emitter, so only the latest subscriber gets the
     * true-then-complete signal, and nothing is sent while no one has subscribed.
     */
    val connectStateObservable: Observable<Boolean> = Observable.create { emitter = it }

    fun connectAndAuth() {
        // When no account is logged in, nothing happens and authed keeps its old value.
        if (isLoggedIn()) {
            connection.connectAndAuth().subscribeOn(Schedulers.io()).subscribe({
                Log.i("Mercury", "mercury connectAndAuth success")
                applyAuthState(true)
            }, {
                Log.e("Mercury", "mercury connectAndAuth fail", it)
                applyAuthState(false)
            })
        }
    }

    private fun isLoggedIn(): Boolean {
        return accountStore.isLogin
    }

    override fun onImStart() {

    }

    override fun onImStop() {
        Log.i("Mercury", "onIMStop")
        connection.disconnect().subscribeOn(Schedulers.io()).subscribe({
            applyAuthState(false)
            Log.i("Mercury", "mercury disconnect success")
        }, {
            Log.e("Mercury", "mercury disconnect error", it)
        })
    }

    override fun onImReconnect() {
        Log.i("Mercury", "onIMResume")

        if (MercuryModule.isConnectEnabled()) {
            connectAndAuth()
            // Publishes a compensateMessage event right after starting the connection, without
            // waiting for authentication to finish.
            val panamaMessage = PanamaMessage(
                id = 1,
                msgType = 1,
                content = "",
                customerId = -1L,
                createdAt = System.currentTimeMillis(),
                senderType = 1,
                event = "compensateMessage"
            )
            PanamaApi.publishMessage(panamaMessage)
        }
    }

    override fun onAppForeground() {
        Log.i("Mercury", "onIMSwitchShop")
        // Disconnects first, then reconnects and re-authenticates once the disconnect emits, and a
        // failure in either step marks the state unauthenticated.
        connection.disconnect().flatMap {
            connection.connectAndAuth()
        }.subscribeOn(Schedulers.io()).subscribe({
            applyAuthState(true)
        }, {
            Log.e("Mercury", "mercury switch error", it)
            applyAuthState(false)
        })
    }

    override fun onAppBackground() {
        Log.i("Mercury", "onIMCreate")
        // This guard keeps the lifecycle subject subscribed only once across repeated background
        // callbacks.
        if (disposable == null) {
            disposable = connection.lifecycleSubject.subscribeOn(Schedulers.io()).subscribe(lifecycleConsumer, {
                it.printStackTrace()
                Log.e("Mercury", it.message, it)
            })
        }
        if (MercuryModule.isConnectEnabled()) {
            connectAndAuth()
        }
    }

    private fun applyAuthState(authed: Boolean) {
        // Only a true result reaches the emitter, while false just clears the flag, so waiting
        // subscribers keep waiting.
        if (authed) {
            emitter?.onNext(true)
            emitter?.onComplete()
        }
        this.authed = authed
    }
}
