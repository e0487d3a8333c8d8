/*
 * Holds the retry count and delay settings shared by reconnect policies.
 */
package com.youzan.device.core.manager

abstract class AbsReconnectPolicy : IReconnectPolicy {

    var maxRetries: Int = 0
    var baseDelay: Int = 0
    var stepDelay: Int = 0
}
