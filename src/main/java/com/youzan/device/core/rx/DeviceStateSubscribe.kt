/*
 * Polls the device's integer state at a fixed interval and emits only changes.
 */
package com.youzan.device.core.rx

import com.youzan.device.core.IDevice
import io.reactivex.Observable

class DeviceStateSubscribe(device: IDevice, intervalMillis: Long) : IntervalSubscribe<Int>(device, intervalMillis) {
    override fun isSameValue(oldValue: Int?, newValue: Int?): Boolean {
        // Two nulls count as the same, so nothing is emitted; a null on only one side counts as a
        // change.
        if (oldValue == null && newValue == null) {
            return true
        }
        if (oldValue == null) {
            return false
        }
        if (newValue == null) {
            return false
        }
        return oldValue == newValue
    }

    override fun createObservable(): Observable<Int> {
        return Observable.just(getDevice().getState())
    }
}
