/*
 * Routes each ConversationEvent to a per-channel BehaviorSubject kept in one map. observe creates
 * a channel's subject on first use. publish delivers only to channels that already exist, and
 * removeChannel drops the subject so the next observe starts fresh.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import java.util.HashMap

object ConversationEventManager {

    /**
     * The object itself, for callers that reach it as ConversationEventManager.instance.
     */
    @JvmField
    val instance: ConversationEventManager = this
    private val subjects = HashMap<String, BehaviorSubject<ConversationEvent>>()

    private fun getOrCreateSubject(channel: String): Observable<ConversationEvent> = with(subjects) {
        if (containsKey(channel)) {
            get(channel)!!
        } else {
            // A new subject starts with an event of id -1, so every subscriber first receives that
            // placeholder or the latest published event.
            BehaviorSubject.createDefault(ConversationEvent(-1)).also {
                put(channel, it)
            }
        }
    }

    fun observe(channel: String = DKFEventChannel): Observable<ConversationEvent> = getOrCreateSubject(channel)

    fun removeChannel(channel: String = DKFEventChannel) {
        with(subjects) {
            if (containsKey(channel)) {
                remove(channel)
            }
        }
    }

    fun publish(event: ConversationEvent) {
        with(subjects) {
            // An event published before any observe on its channel is discarded.
            if (containsKey(event.channel)) {
                get(event.channel)?.onNext(event)
            }
        }
    }
}
