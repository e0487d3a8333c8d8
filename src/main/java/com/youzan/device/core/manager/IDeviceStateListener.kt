/*
 * Callback that receives a device's DeviceInfo after DeviceStateManager has refreshed its state.
 */
package com.youzan.device.core.manager

import com.youzan.device.core.DeviceInfo

interface IDeviceStateListener {
  fun onDeviceStateChanged(deviceInfo: DeviceInfo)
}
