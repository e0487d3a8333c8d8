/*
 * Supplies fixed reconnect settings: start 0, policy type 1, at most 100 retries and a step
 * interval of 2.
 */
package com.youzan.device.core.manager

class DefaultReconnectPolicy : AbsReconnectPolicy() {

    override fun start(): Int {
        return 0
    }

    override fun getPolicyType(): Int {
        return 1
    }

    override fun getMaxRetryTimes(): Int {
        return 100
    }

    override fun stepInterval(): Int {
        return 2
    }
}
