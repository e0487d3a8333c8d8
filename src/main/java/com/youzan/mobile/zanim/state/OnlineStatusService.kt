/*
 * Keeps each channel's online status in two places: a cached snapshot map and a BehaviorSubject
 * that screens observe. The first observeOnlineStatus call for a channel creates its subject and
 * starts two streams. One refetches the status from the remote API each time ZanIM reaches
 * CONNECTED. The other turns type-11 socket responses into status-change notices. The manual
 * actions write to the same map and push the new value into the channel's subject only if one
 * already exists. fetchOnlineStatus is the single remote path, and it retries on a delay using one
 * counter shared by all calls.
 */
package com.youzan.mobile.zanim.state

import android.annotation.SuppressLint
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.State
import com.youzan.mobile.zanim.ZanIM
import com.youzan.mobile.zanim.api.IMSocketApi
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus
import com.youzan.mobile.zanim.frontend.msglist.online.OnlineStatus
import com.youzan.mobile.zanim.frontend.msglist.online.OnlineStatusResponse
import com.youzan.mobile.zanim.frontend.msglist.tab.OnlineStatusApi
import com.youzan.mobile.zanim.internal.RemoteProtocol
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.notice.Notice
import com.youzan.mobile.zanim.model.notice.OnlineStatusChangedNotice
import com.youzan.mobile.zanim.util.NetworkUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Hashtable
import java.util.concurrent.TimeUnit

/**
 * The Disposables returned by every subscribe call here are dropped, so these streams are never
 * disposed by this object.
 */
@SuppressLint("CheckResult")
internal object OnlineStatusService {

    /**
     * The service itself, for callers that reach it as OnlineStatusService.instance.
     */
    @JvmField
    val instance: OnlineStatusService = this

    private val onlineStatusApi by lazy {
        CarmenServiceFactory.createService(OnlineStatusApi::class.java)
    }

    //界面订阅用的Map
    private val subjectMap = Hashtable<String, BehaviorSubject<OnlineStatus>>()

    //在线状态Map
    private val onlineStatusMap = Hashtable<String, OnlineStatus>()

    /**
     * Fallback with every flag false. Callers build new values from it with copy, so the shared
     * default is never changed.
     */
    private val defaultStatus = OnlineStatus(webOnline = false, busy = false, mobileNotice = false, mobileOnline = false)

    private val gson = Factory.getInstance().gson

    private val zanIM: ZanIM
        get() = Factory.getInstance().api

    private val socketApi: IMSocketApi
        get() = Factory.getInstance().socketApi


    /**
     * Shared by every in-flight fetchOnlineStatus call. Each subscription resets it to zero, and
     * so does every event of any fetch.
     */
    private var retryCount = 0
    private var retryDelaySeconds = 5L
    private var maxRetryTimes = 20L

    //在线状态订阅者
    private fun subscribeOnlineObservers(channel: String) {
        //ZanIM进入CONNECTED状态时获取最新在线状态
        zanIM.countChanges
                .observeOn(Schedulers.newThread())
                .filter { it == State.CONNECTED }
                .flatMap {
                    // flatMap starts a new remote fetch for every CONNECTED event, so each
                    // reconnect yields a fresh status.
                    fetchOnlineStatus(channel)
                }
                .subscribe({
                    onlineStatusMap[channel] = it
                    subjectMap[channel]?.onNext(it)
                }) {
                    it.printStackTrace()
                }

        //监听在线状态通知
        zanIM.responses
                .observeOn(Schedulers.newThread())
                .filter { it.type == 11 }
                .map {
                    // Only type-11 responses reach this step. Their body is parsed as a Message
                    // envelope before the notice content is read.
                    gson.fromJson<Message>(it.body, object : TypeToken<Message>() {}.type) as Message
                }
                .filter {
                    it.messageType == "notice"
                }
                .map {
                    gson.fromJson(it.content, Notice::class.java)
                }
                .filter {
                    // If parsing fails, doOnError logs it and retry resubscribes to responses. One
                    // bad message does not end the listening.
                    it.noticeType == RemoteProtocol.onlineStatusChanged
                }
                .doOnError { e -> Log.e("ZanIM", "Error Occur in " + javaClass.simpleName, e) }
                .retry()
                .subscribe({
                    val onlineStatusChangedNotice = it as OnlineStatusChangedNotice
                    //构造最新在线状态后更新缓存的在线状态和UI
                    onlineStatusMap[channel] = onlineStatusMap[channel]?.run {
                        copy(webOnline = onlineStatusChangedNotice.webOnline,
                                busy = onlineStatusChangedNotice.busy,
                                mobileOnline = onlineStatusChangedNotice.mobileOnline)
                    } ?: defaultStatus.copy(webOnline = onlineStatusChangedNotice.webOnline,
                            busy = onlineStatusChangedNotice.busy,
                            mobileOnline = onlineStatusChangedNotice.mobileOnline)
                    // The map entry was written on the line above, so it is non-null here.
                    subjectMap[channel]?.onNext(onlineStatusMap[channel]!!)
                }) { it.printStackTrace() }
    }

    //获取一次性在线状态，不要用这个来做UI状态
    fun getOnlineStatus(channel: String) = onlineStatusMap[channel] ?: defaultStatus.also {
        // The first read for an unknown channel stores the default, so later reads return the same
        // all-false status.
        onlineStatusMap[channel] = it
    }

    //获取在线状态变更
    fun observeOnlineStatus(channel: String) =
            (subjectMap[channel] ?: BehaviorSubject.create<OnlineStatus>().also {
                subjectMap[channel] = it
                // This runs only when the subject is created, so each channel gets one pair of
                // upstream subscriptions however many screens observe it.
                subscribeOnlineObservers(channel)
            })
                    .observeOn(AndroidSchedulers.mainThread())

    //手动下线
    @Synchronized
    fun setWebOffline(channel: String) =
            socketApi.getSessionState(channel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        // The getSessionState result itself is ignored; its emission only triggers
                        // the local update. Web and mobile go offline, while busy and mobileNotice
                        // are kept.
                        onlineStatusMap[channel] = (onlineStatusMap[channel] ?: defaultStatus)
                                .copy(webOnline = false, mobileOnline = false)
                        subjectMap[channel]?.onNext(onlineStatusMap[channel]!!)
                        true
                    }
                    .observeOn(AndroidSchedulers.mainThread())

    //手动同步状态
    fun syncOnlineStatus(channel: String) {
        // Errors are passed to an empty handler, so a failed sync leaves the cache and subject
        // unchanged.
        fetchOnlineStatus(channel).map {
            onlineStatusMap[channel] = it
            subjectMap[channel]?.onNext(it)
        }
                .subscribe({}, {})
    }

    //检查在线状态
    fun isOnline(channel: String) = onlineStatusMap[channel]?.webOnline
            ?: false

    //设置在线状态
    @Synchronized
    fun setOnlineStatus(channel: String, onlineStatus: MobileOnlineStatus) =
            socketApi.updateStatus(channel, onlineStatus.state)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap {
                        // After the update succeeds, the full status is fetched again rather than
                        // derived from onlineStatus.state.
                        fetchOnlineStatus(channel)
                    }
                    .map {
                        onlineStatusMap[channel] = it
                        subjectMap[channel]?.onNext(it)
                        true
                    }
                    .observeOn(AndroidSchedulers.mainThread())

    //获取最新的在线状态
    fun fetchOnlineStatus(channel: String): Observable<OnlineStatus> =
            onlineStatusApi.fetchIMSOnlineStatus()
                    .doOnSubscribe {
                        // Each new fetch starts counting retries from zero.
                        retryCount = 0
                    }
                    .compose(RemoteTransformer<OnlineStatusResponse>(Factory.getInstance().context))
                    .retryWhen {
                        it.flatMap {
                            if (retryCount >= maxRetryTimes) {
                                //超过最大重试次数后不再重试
                                Observable.error<Long>(Throwable("try max times"))
                            } else {
                                // Only failures while the network is connected are counted. With 5
                                // s delays and a cap of 20, a connected client waits about 100 s
                                // before the "try max times" error. While offline the count stays
                                // the same, so retries continue every 5 s.
                                if (NetworkUtil.isNetworkConnected(Factory.getInstance().context)) retryCount++
                                //联网出错不算入次数
                                Observable.timer(retryDelaySeconds, TimeUnit.SECONDS)
                            }
                        }
                    }
                    .doOnEach {
                        //一次执行结束后重置重试次数
                        retryCount = 0
                    }
                    .map {
                        // Only the data part of the response is emitted as the OnlineStatus.
                        it.data
                    }
                    .observeOn(AndroidSchedulers.mainThread())

}
