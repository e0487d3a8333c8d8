/*
 * Starts the IM client once per process and logs it in with the account token and the given
 * channel. Unless told otherwise, it also ties the connection to app visibility. startUp creates
 * the client through IMFactory and reads it back through im. A process-lifecycle observer then
 * shuts the client down in the background and reconnects and logs it in on return to the
 * foreground. All of this happens only in the main process.
 */
package com.youzan.mobile.zanim

import android.app.Application
import android.arch.lifecycle.ProcessLifecycleOwner
import android.util.Log
import com.google.gson.Gson
import com.youzan.mobile.account.AccountStore
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.zanim.util.ProcessUtil

/**
 * 和外部系统的通信接口
 */
object CoreIMManager {

    /**
     * The object itself, for callers that reach it as CoreIMManager.instance.
     */
    @JvmField
    val instance: CoreIMManager = this
    private var started = false
    private var channel: String? = null
    /**
     * Absorbs the first ON_START that the observer delivers when it is registered, because startUp
     * has just logged in.
     */
    private var firstLaunch = true

    private fun isMainProcess(application: Application) = application.packageName == ProcessUtil.getCurrentProcessName()

    private val accountStore: AccountStore by lazy { ZanAccount.services().accountStore() }

    private fun isLoggedIn() = accountStore.isLogin

    private fun loginIm(im: ZanIM) {
        im.start()
        im.connect()
        // Without a login or a channel, the client is started and connected but not logged in.
        if (isLoggedIn() && channel != null) {
            val token = ZanAccount.services().accountStore().token()
            channel?.also { im.login(token, it) }
        }
    }

    private fun disconnectIfMainProcess(im: ZanIM, application: Application) {
        if (!isMainProcess(application)) {
            return
        }

        im.disconnect()
        im.shutdown()
    }

    private fun connectIfMainProcess(im: ZanIM, application: Application) {
        if (isMainProcess(application) && !firstLaunch) {
            loginIm(im)
        }

        firstLaunch = false
    }

    fun startUp(application: Application, channel: String, ignoreCrossPlatform: Boolean, customIM: String?, customPort: Int) {
        if (started) {
            return
        }
        // Set before the process check, so a call from another process also blocks every later
        // call.
        started = true
        if (!isMainProcess(application)) {
            return
        }
        this.channel = channel
        // A null host or a port of 0 falls back to the default server.
        if (customIM == null || customPort == 0) {
            IMFactory.create(application, Gson())
        } else {
            IMFactory.createWithServer(application, Gson(), customIM, customPort)
        }
        im?.also { im ->
            Log.i("ZanIM", "CoreIMManager startup()")
            loginIm(im)

            // With this flag no observer is added, so the connection stays up when the app goes to
            // the background.
            if (ignoreCrossPlatform) {
                return
            }
            ProcessLifecycleOwner.get().lifecycle.addObserver(IMLifecycleObserver({
                connectIfMainProcess(im, application)
            }, {
                disconnectIfMainProcess(im, application)
            }))
        }
    }

    fun startup3(application: Application, channel: String) {
        startUp(application, channel, false, null, 0)
    }

    val im: ZanIM?
        get() = if (IMFactory.get() == null) null else IMFactory.get().zanIM

}
