/*
 * Open response holder; device name, state, extra and error all default to null.
 */
package com.youzan.device.core

open class DeviceResponse(
        val deviceName: String? = null,
        val state: Int? = null,
        val extra: String? = null,
        val error: DeviceException? = null) {
}
