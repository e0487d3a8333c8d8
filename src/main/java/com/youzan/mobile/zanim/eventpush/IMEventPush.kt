/*
 * Routes server event pushes to one PublishSubject per business type plus event type. observeEvent
 * registers a key and returns its subject. The first key of each business type sends a server
 * bind. The first bind overall starts one shared subscription to the IM event stream, which
 * dispatchEvent fans out. resume re-sends the binds and keeps every existing subject.
 */
package com.youzan.mobile.zanim.eventpush

import android.annotation.SuppressLint
import android.util.Log
import com.youzan.mobile.zanim.IMFactory
import com.youzan.mobile.zanim.api.ApiFactory
import com.youzan.mobile.zanim.model.EventPush
import com.youzan.mobile.zanim.model.EventPushBindRequestBody
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("CheckResult")
object IMEventPush {
    data class PushRegitry(
            val bizType: String,
            val eventType: String,
            val observable: PublishSubject<String>
    )

    /**
     * The single subscription to zanIM.eventPushes, created once and never reset.
     */
    private var bindDisposable: Disposable? = null
    private var bindApi: EventPushBindApi? = null

    /**
     * Keys join bizType and eventType with no separator, so order plus paid gives orderpaid.
     */
    private val registerMap = ConcurrentHashMap<String, PushRegitry>()

    private fun dispatchEvent(eventPush: EventPush) {
        val key = "${eventPush.bizType}${eventPush.eventType}"
        // A push with null content, or with no registration, emits nothing.
        registerMap[key]?.observable?.onNext(eventPush.content ?: return)
    }

    private fun bindPush(bizType: String, eventType: String, old: PublishSubject<String>? = null): PublishSubject<String> {
        val key = "$bizType$eventType"
        // An existing key reuses its subject, so repeated observeEvent calls share one stream.
        if (registerMap.containsKey(key)) {
            return registerMap[key]?.observable ?: PublishSubject.create()
        }
        // resume passes the old subject here so current subscribers keep receiving.
        val observable = old ?: PublishSubject.create<String>()
        val push = PushRegitry(bizType, eventType, observable)
        // eventPush, biz level
        val bindByBizType = registerMap.values.firstOrNull {
            it.bizType == bizType
        } == null

        if (bindByBizType) {
            // register new
            val imCore = IMFactory.get().zanIM
            val gson = IMFactory.get().gson

            // Events are dispatched on the io scheduler, and stream errors are ignored.
            if (bindDisposable == null) {
                bindDisposable = IMFactory.get().zanIM.eventPushes
                        .observeOn(Schedulers.io())
                        .subscribe(::dispatchEvent) { }
            }

            if (bindApi == null) {
                bindApi = ApiFactory(imCore.client, gson)
                        .createService(EventPushBindApi::class.java)
            }

            bindApi?.bindEventPush(
                    "eventPush",
                    gson.toJson(
                            EventPushBindRequestBody(bizType = bizType, eventTypes = null))
            )?.subscribe({

            }, {

            })
        }

        registerMap[key] = push
        return push.observable
    }

    fun observeEvent(bizType: String, eventType: String): PublishSubject<String> {
        return bindPush(bizType, eventType)
    }

    fun resume() {
        try {
            // Snapshotting and clearing first makes each bizType look unbound again, so the server
            // bind is resent once per business type.
            val items = registerMap.toList()
            registerMap.clear()
            items.forEach { pair ->
                pair.second.let {
                    bindPush(it.bizType, it.eventType, it.observable)
                    Log.i("ZanIM", "IM resume: ${it.eventType}")
                }
            }
        } catch (e: Exception) {
            Log.e("ZanIM", "IM resume failed")
        }
    }
}
