package com.youzan.mobile.zanim.eventpush

import com.youzan.mobile.zanim.IMLifecycle

/**
 * Keeps the event-push bindings (IMEventPush) alive across the IM connection's life: whenever the
 * IM starts or reconnects, every registered bizType/eventType is bound again on the new session so
 * events are not lost. App foreground and background need nothing here.
 */
object EventPushLifecycleRegisty : IMLifecycle {

    override fun onImStart() {
        IMEventPush.resume()
    }

    override fun onImStop() {
    }

    override fun onAppForeground() {
    }

    override fun onAppBackground() {
    }

    override fun onImReconnect() {
        IMEventPush.resume()
    }
}
