/*
 * One-bit device state flags, so several can be combined with a bitwise or.
 */
package com.youzan.device.core.manager

class DeviceFlag {

  companion object {
    @JvmStatic
    var disconnected = 0x00000001
    @JvmStatic
    var connected = 0x00000002
    @JvmStatic
    var disabled = 0x00000004
    @JvmStatic
    var enabled = 0x00000008
  }
}
