/*
 * Starts the IM client once per process, only from the main process, and ties its connection to
 * the app's process lifecycle. startUp must run first: it sets imConfig, channel and the listener
 * list that every other method reads. api looks the client up through Factory on each access and
 * is null until a factory exists. Foreground resumes re-run authentication and tell listeners of a
 * reconnect, and background stops disconnect and shut the client down. onSwitchStore and logout
 * reuse these stop steps before restarting or logging out.
 */
package com.youzan.mobile.zanim

import android.app.Application
import android.arch.lifecycle.ProcessLifecycleOwner
import android.support.annotation.Keep
import android.util.Log

import com.youzan.mobile.account.AccountStore
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.remote.ZanRemote
import com.youzan.mobile.zanim.config.ZanIMConfig
import com.youzan.mobile.zanim.eventpush.EventPushLifecycleRegisty
import com.youzan.mobile.zanim.eventpush.IMEventPush
import com.youzan.mobile.zanim.ext.subscribeSafely
import com.youzan.mobile.zanim.impermission.IMPermissionManager
import com.youzan.mobile.zanim.util.ProcessUtil

import io.reactivex.Observable

@Keep
object ZanIMManager {

    private var channel: String? = null

    private var started: Boolean = false

    private var application: Application? = null

    lateinit var imConfig: ZanIMConfig

    fun startUp(application: Application, config: ZanIMConfig,
                imLifecycleRegistry: List<IMLifecycle> = arrayListOf()) {
        // Other processes return here without setting started, so they never start IM.
        if (!appInMainProcess(application)) {
            return
        }
        // Nothing here resets started, so a second call is ignored even if it passes a different
        // config.
        if (started) {
            return
        }
        started = true
        Log.d("ZanIM", "ZanIMManager startup()")

        // Listeners are called in list order: the caller's own listeners first, then the event
        // push and Dkf registries.
        lifecycleRegistry.clear()
        lifecycleRegistry.addAll(imLifecycleRegistry)
        lifecycleRegistry.add(EventPushLifecycleRegisty)
        lifecycleRegistry.add(DkfLifecycleRegisty.instance)

        //App始终在后台
        lifecycleRegistry.forEach {
            it.onAppBackground()
        }


        this.imConfig = config
        channel = config.appKey
        val url = config.connectionConfig?.serverUrl
        val connectionMode = config.connectionConfig?.connectionMode ?: 0

        val httpClient = config.connectionConfig?.httpClient
        // A dedicated connection is built only when a URL is set and the mode is nonzero. For
        // example, mode 0 with a URL set still uses ZanRemote's shared client.
        if (url != null && connectionMode != 0) {
            FactoryImpl.createWithConnection(application, httpClient, url, connectionMode)
        } else {
            FactoryImpl.create(application, ZanRemote.getHttpClient())
        }

        // If no client exists, startup ends here while started stays true, so a later startUp call
        // will not retry.
        val zanIM = api ?: return

        zanIM.setRoleProvider { config.userConfig.role }

        // The fetchers read userConfig each time they are called, and a null id becomes an empty
        // string.
        val adminIdFetcher: () -> String = { config.userConfig.deviceId ?: "" }
        val kdtIdFetcher: () -> String = { config.userConfig.userId ?: "" }

        val appSecret = this.imConfig.appSecret



        // Besides logging in, imAuth stores application, which onSwitchStore needs later.
        imAuth(zanIM, application, adminIdFetcher, kdtIdFetcher, appSecret)

        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        // The first lambda runs on resume and the second on stop. imResume skips its first call
        // because imAuth has just run above.
        val observer = IMLifecycleObserver({

            imResume(zanIM, application, adminIdFetcher, kdtIdFetcher, imConfig.appSecret)
        }, {
            imStop(zanIM, application)
        })

        lifecycle.addObserver(observer)


        zanIM.countChanges
                .filter { it == State.AUTHED }
                .subscribeSafely {
                    //确保拉取事件补偿
                    IMEventPush.resume()
                }
    }

    /**
     * Disconnects before shutting down. Unlike imStop, it does not notify listeners.
     */
    fun stopIM() {
        val ZanIM = api
        if (ZanIM != null) {
            ZanIM.disconnect()
            ZanIM.shutdown()
        }
    }

    fun onSwitchStore() {
        val ZanIM = api ?: return
        stopIM()
        ZanIM.start()
        ZanIM.connect()
        // Logging in happens only with a logged-in account, but the listeners below are notified
        // either way.
        if (appIslogin()) {
            val token = ZanAccount.services().accountStore().token()
            // A null channel returns from onSwitchStore itself, so the listeners below are also
            // skipped.
            val channel = this.channel?.let {
                it
            } ?: return
            val playLoad: String = this.imConfig.appSecret

            ZanIM.login(token, channelTypes = channel, extra = playLoad)
            // application is set only by imAuth. While it is null, the permission and channel
            // fetches are skipped.
            val context = application
            if (context != null) {
                IMPermissionManager.fetchPermissionSetting(context)
                ChannelManager.requestChannels()
            }
        }
        lifecycleRegistry.forEach {
            it.onAppForeground()
        }

    }

    private fun appIslogin(): Boolean {
        return accountStore.isLogin()
    }

    fun logout(): Observable<String> {
        val api = api
        return if (api != null) {
            api.disconnect()
            api.shutdown()
            lifecycleRegistry.forEach {
                it.onImStop()
            }
            // The connection is already torn down and the listeners notified before the logout
            // request is subscribed. Each emission of the request maps to "ok".
            api.logout().map { "ok" }
        } else {
            Observable.error(Throwable("IM not ready"))
        }
    }

    private fun appInMainProcess(context: Application): Boolean {
        // A secondary process such as "pkg:remote" has a different name, so this returns false
        // there.
        return context.packageName == ProcessUtil.getCurrentProcessName()
    }


    private fun imAuth(zanIM: ZanIM, context: Application, adminIdFetcher: () -> String,
                       kdtIdFetcher: () -> String, loginBiz: String) {
        this.application = context

        zanIM.start()
        zanIM.connect()
        if (appIslogin() && channel != null) {
            val token = ZanAccount.services().accountStore().token()
            val channel = this.channel?.let {
                it
            } ?: return

            // The app secret passed in as loginBiz is sent as the login extra. UserFactory is
            // initialised only on this logged-in path.
            zanIM.login(token, channelTypes = channel, extra = loginBiz)
            UserFactory.initialize(context, adminIdFetcher(), kdtIdFetcher())
            IMPermissionManager.fetchPermissionSetting(context)
            ChannelManager.requestChannels()
        }
    }

    /**
     * This flag is shared by all resumes and becomes false after the first call, even one made
     * outside the main process.
     */
    private var firstResume = true
    //Lifecycle
    internal fun imResume(zanIM: ZanIM, context: Application, adminIdFetcher: () -> String,
                                  kdtIdFetcher: () -> String, loginBiz: String) {
        //Process is also kept alive in several react-native application
        //So use first resume to avoid double start;
        if (appInMainProcess(context)) {
            if (!firstResume) {
                imAuth(zanIM, context, adminIdFetcher, kdtIdFetcher, loginBiz)
                lifecycleRegistry.forEach {
                    it.onImReconnect()
                }
            }
        }
        firstResume = false
    }

    internal fun imStop(zanIM: ZanIM, context: Application) {
        if (appInMainProcess(context)) {
            zanIM.disconnect()
            zanIM.shutdown()
            lifecycleRegistry.forEach {
                it.onImStop()
            }
        }
    }

    /**
     * Looked up again on each access, so this stays null until a factory instance exists.
     */
    val api: ZanIM?
        get() {
            return if (Factory.getInstance() == null) {
                null
            } else Factory.getInstance()!!.getIM()
        }

    private val accountStore: AccountStore by lazy {
        ZanAccount.services().accountStore()
    }

    private val lifecycleRegistry = mutableListOf<IMLifecycle>()

}
