/*
 * Marker type: HeartTask calls listeners of this type on every tick, not only when a device's
 * state changes.
 */
package com.youzan.device.core.manager

interface IDeviceStateAlwaysListener : IDeviceStateListener {
}
