/*
 * Holds the header state of a message list for one channel as LiveData that a view can observe.
 * Three subscriptions opened in init feed it: online-status changes from OnlineStatusService,
 * pushed IM notices that trigger a refetch of reception counts, and connection-state changes that
 * may post a message. User actions, such as setting the status, the queue maximum or web offline,
 * go through the same services, and some of them report failures to errorData. onCleared disposes
 * only the three init subscriptions.
 */
package com.youzan.mobile.zanim.frontend.msglist.tab

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.text.TextUtils
import android.util.Log

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.State
import com.youzan.mobile.zanim.api.IMSocketApi
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus
import com.youzan.mobile.zanim.frontend.msglist.reception.ReceptionStatus
import com.youzan.mobile.zanim.internal.RemoteProtocol
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.notice.Notice
import com.youzan.mobile.zanim.state.OnlineStatusService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The action methods below drop the Disposable returned by subscribe, which this annotation
 * allows.
 */
@SuppressLint("CheckResult")
class MessageTabHeaderPresenter(app: Application, private val channel: String) : AndroidViewModel(app) {
    private val zanIM = Factory.getInstance().getIM()
    private val imSocketApi: IMSocketApi = Factory.getInstance().getSocketApi()
    private val gson = Factory.getInstance().getGson()
    /**
     * The backing store read through receptionStatus; its first value is an all-zero status posted
     * in init.
     */
    private val receptionStatusData = MutableLiveData<ReceptionStatus>()
    /**
     * Works only as an event: checkWebOnlineStatus posts null here to ask the view to confirm
     * going offline.
     */
    val offlineSignalData = MutableLiveData<Any>()
    val errors: LiveData<Throwable>
        get() = errorData
    private val errorData = MutableLiveData<Throwable>()
    val maxReceptionData = MutableLiveData<Int>()
    /**
     * Only non-empty texts are posted here, so observers never see an empty string.
     */
    val connectMessageData = MutableLiveData<String>()

    val onlineStatus: MutableLiveData<MobileOnlineStatus>
        get() = onlineStatusData
    private val onlineStatusData = MutableLiveData<MobileOnlineStatus>()
    private val onlineStatusDisposable: Disposable
    val receptionStatus: MutableLiveData<ReceptionStatus>
        get() = receptionStatusData
    private val pushDisposable: Disposable
    private val connectDisposable: Disposable
    /**
     * The last known reception counts. fetchReceptionStatus replaces this object, while
     * setMaxReception changes its max in place and posts the same instance again.
     */
    private var reception: ReceptionStatus


    init {

        // Errors from this stream are ignored, so a failure ends online-status updates silently.
        onlineStatusDisposable = OnlineStatusService.instance.observeOnlineStatus(channel)
                .subscribe(
                        {
                            onlineStatusData.postValue(it.getMobileOnlineStatus())
                        },
                        {
                        })
        // the header may come after the IM connected, whose status fetch it then missed
        OnlineStatusService.instance.syncOnlineStatus(channel)

        // Keeps responses of type 11 that have a body, parses that body as a Message, keeps only
        // "notice" messages and parses their content as a Notice. It then passes on just the three
        // reception-related notice types.
        val observable = zanIM.responses
                .observeOn(Schedulers.newThread())
                .filter {
                    !TextUtils.isEmpty(it.body)
                }
                .filter {
                    it.type == 11
                }
                .map {
                    gson.fromJson<Message>(it.body, object : TypeToken<Message>() {}.type)
                }
                .filter {
                    it.messageType == "notice"
                }
                .map {
                    gson.fromJson<Notice>(it.content, object : TypeToken<Notice>() {}.type)
                }
                .filter {
                    when (it.noticeType) {
                        RemoteProtocol.maxReceiveChanged -> {
                            true
                        }
                        RemoteProtocol.waitingReduced -> {
                            true
                        }
                        RemoteProtocol.waitingAdded -> {
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }
                .doOnError {
                    // retry() subscribes to responses again after any error, such as a body that
                    // fails to parse in map. The failing item is lost, but later pushes still
                    // arrive.
                    Log.e("ZanIM", "Error Occur in ${this@MessageTabHeaderPresenter.javaClass.simpleName}", it)
                }
                .retry()

        // Each notice that passes the filters causes a full refetch from the server; the fields of
        // the notice are not applied here.
        pushDisposable = observable.subscribe({
            updateReception(it)
        }, {
        })


        // Only CONNECTED and UNAUTHED states get past this filter.
        connectDisposable = zanIM.countChanges
                .filter {
                    when (it) {
                        State.CONNECTED -> {
                            true
                        }
                        State.UNAUTHED -> {
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }
                .map {
                    // UNAUTHED maps to a fixed non-empty text, and CONNECTED maps to an empty
                    // string, so only UNAUTHED reaches connectMessageData.
                    when {
                        it == State.UNAUTHED -> "鉴权失败"
                        it == State.CONNECTED -> {
                            when {
                                else -> ""
                            }
                        }
                        else -> ""
                    }
                }
                .subscribe({
                    if (!TextUtils.isEmpty(it)) {
                        connectMessageData.postValue(it)
                    }
                }, {
                })

        // This non-null var must be assigned before init ends. The value posted on the next line
        // is a separate zero object, not this instance.
        reception = ReceptionStatus(0, 0, 0)
        receptionStatusData.postValue(ReceptionStatus(0, 0, 0))
    }

    override fun onCleared() {
        onlineStatusDisposable.dispose()
        pushDisposable.dispose()
        connectDisposable.dispose()
        super.onCleared()
    }

    /*
     * 设定在线状态
     */
    fun setOnlineStatus(oldStatus: MobileOnlineStatus, newStatus: MobileOnlineStatus) {
        // The result is ignored, and failures are only printed and never reach errorData.
        OnlineStatusService.instance.setOnlineStatus(channel, newStatus)
                .observeOn(Schedulers.newThread())
                .subscribe({
                }, {
                    it.printStackTrace()
                })
    }

    /*
     * 设定web、mobile同时离线
     */
    fun setWebOffline(oldStatus: MobileOnlineStatus) {
        // Failures are posted to errorData so the view can show them.
        OnlineStatusService.instance.setWebOffline(channel)
                .subscribe({
                }, {
                    errorData.postValue(it)
                })
    }

    /*
     * 获取online接口数据
     * @oldStatus              前状态
     * @newStatus              设定的状态
     */
    fun checkWebOnlineStatus(oldStatus: MobileOnlineStatus, newStatus: MobileOnlineStatus) {
        //获取当前mobile是否off状态
        OnlineStatusService.instance
                .fetchOnlineStatus(channel)
                .subscribe({
                    // Acts only after the fetch succeeds and only for HOLD. If the channel is
                    // online, the view is signalled instead of changing status; otherwise the
                    // status is set directly. Any other newStatus does nothing after the fetch.
                    if (newStatus == MobileOnlineStatus.HOLD) {
                        //如果Web在线，发出离线提示信号

                        if (OnlineStatusService.instance.isOnline(channel)) {
                            offlineSignalData.postValue(null)
                        } else {
                            setOnlineStatus(oldStatus, newStatus)
                        }
                    }
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * showLoading runs when the call is subscribed and dismissLoading runs on success or error,
     * but not when the call is disposed.
     */
    fun setMaxReception(max: Int, showLoading: () -> Unit, dismissLoading: () -> Unit) {
        imSocketApi.setQueueMax(channel, max)
                .doOnSubscribe {
                    showLoading()
                }
                .doOnTerminate {
                    dismissLoading()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    reception.max = max
                    receptionStatusData.postValue(reception)
                }, {
                    errorData.postValue(it)
                })
    }

    fun fetchReceptionStatus() {
        imSocketApi.getReception(channel)
                .subscribe({
                    // Active and inactive sessions are added into one count. For example, a
                    // maximum of 10, 3 receptions, 2 inactive and 4 waiting give
                    // ReceptionStatus(10, 5, 4).
                    reception = ReceptionStatus(it.getReceiveNumberMax(), it.getReceptionNum() + it.getInactiveNum(), it.getWaitingTotal())
                    receptionStatusData.postValue(reception)
                }, {
                    errorData.postValue(it)
                })
    }

    /**
     * Returns the Disposable so the caller can cancel the request; both the result and any error
     * are ignored.
     */
    fun setAutoReception(): Disposable {
        return imSocketApi.getLatestStatus(channel)
                .subscribe({
                }, {
                })
    }

    /**
     * Refetches from the server whatever the notice type is.
     */
    private fun updateReception(item: Notice) {
        fetchReceptionStatus()
    }

    companion object {
        /**
         * The default factory cannot supply the channel argument, so this factory builds the
         * presenter with it.
         */
        fun viewModelFactory(app: Application, channel: String): ViewModelProviders.DefaultFactory {
            return object : ViewModelProviders.DefaultFactory(app) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    if (MessageTabHeaderPresenter::class.java.isAssignableFrom(modelClass)) {
                        return (MessageTabHeaderPresenter(app, channel)) as T
                    }
                    // Any other ViewModel class falls back to the default creation.
                    return super.create(modelClass)
                }
            }

        }
    }
}
