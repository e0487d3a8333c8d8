package com.youzan.device.core.manager

/**
 * Single-bit values so flags can be combined with OR and tested with AND.
 */
class DeviceFlag {

  companion object {
    @JvmStatic
    var flag1 = 0x00000001
    @JvmStatic
    var flag2 = 0x00000002
    @JvmStatic
    var flag4 = 0x00000004
    @JvmStatic
    var flag8 = 0x00000008
  }
}
