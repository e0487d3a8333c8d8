package com.youzan.device.core.manager

/**
 * The three values start at zero and are never checked; callers choose the units and limits.
 */
abstract class AbsReconnectPolicy : IReconnectPolicy {

    private var maxRetries: Int = 0
    private var baseDelay: Int = 0
    private var stepDelay: Int = 0

    fun setMaxRetries(maxRetries: Int) {
        this.maxRetries = maxRetries
    }

    fun setBaseDelay(baseDelay: Int) {
        this.baseDelay = baseDelay
    }

    fun setStepDelay(stepDelay: Int) {
        this.stepDelay = stepDelay
    }

    fun getMaxRetries(): Int {
        return maxRetries
    }

    fun getBaseDelay(): Int {
        return baseDelay
    }

    fun getStepDelay(): Int {
        return stepDelay
    }
}
