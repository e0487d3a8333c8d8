/*
 * Holds a PublishRelay, which replays nothing and never terminates.
 */
package com.youzan.device.core.utils

import com.jakewharton.rxrelay2.PublishRelay

object RxBus {
    private val relay: PublishRelay<Any> = PublishRelay.create()
}
