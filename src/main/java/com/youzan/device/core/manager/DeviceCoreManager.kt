/*
 * Single entry point for device management. init builds one shared device list and wires it into
 * the state, connection and cache managers, and the other methods forward to the cache manager or
 * the state manager. init must run before any other method, because the managers are lateinit and
 * reading them earlier throws.
 */
package com.youzan.device.core.manager

import android.content.Context
import com.youzan.device.core.DeviceInfo
import com.youzan.device.core.IDevice
import com.youzan.device.core.utils.DLogger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Description : 设备管理总入口
 *  1、设备连接管理
 *  2、设备状态通知
 */
class DeviceCoreManager private constructor() {

  private val tag = DeviceCoreManager::class.java.simpleName
  /**
   * 内存中存储的 DeviceInfo
   */
  private val cacheDevices = CopyOnWriteArrayList<DeviceInfo>()
  private var initialized = false
  private lateinit var deviceStateManager: DeviceStateManager
  private lateinit var connectionManager: DeviceConnectionManager
  private lateinit var deviceCacheManager: DeviceCacheManager

  companion object {
    @JvmField
    val instance: DeviceCoreManager = SingletonHolder.instance

    @JvmStatic
    fun getInstance(): DeviceCoreManager = instance
  }

  private object SingletonHolder {
    val instance = DeviceCoreManager()
  }

  /**
   * Only the first call does any work; later calls return at once, even when they pass a different
   * Context.
   */
  fun init(context: Context) {
    if (initialized) {
      return
    }

    initialized = true

    DLogger.init(context)

    DLogger.info(tag, "=====init() ${Thread.currentThread().id}")

    // The construction order follows the dependencies: the connection manager needs the state
    // manager, and the cache manager needs both.
    deviceStateManager = DeviceStateManager(cacheDevices)
    connectionManager = DeviceConnectionManager(deviceStateManager)
    deviceCacheManager = DeviceCacheManager(context, cacheDevices, connectionManager, deviceStateManager)

  }

  fun getDeviceInfos(): MutableList<BaseCacheDeviceInfo>? {
    return deviceCacheManager.getCacheInfos().toMutableList()
  }

  /**
   * addDevice and removeDevice both wrap the device in a fresh DeviceInfo before handing it to the
   * cache manager.
   */
  fun addDevice(device: IDevice) {
    val deviceInfo = DeviceInfo(device)
    deviceCacheManager.addDevice(deviceInfo)
  }

  fun removeDevice(device: IDevice) {
    val deviceInfo = DeviceInfo(device)
    deviceCacheManager.removeDevice(deviceInfo)
  }

  fun getDevices(clazz: Class<out IDevice>): MutableList<DeviceInfo>? {
    // Null entries are dropped and a new list is returned. The result is null when the cache
    // manager returns null.
    return deviceCacheManager.getDevicesByClass(clazz)?.filterNotNull()?.toMutableList()
  }

  fun getDevicesWithFlag(clazz: Class<out IDevice>, deviceFlag: Int): MutableList<DeviceInfo>? {
    return deviceCacheManager.getDevicesByFlag(clazz, deviceFlag)?.filterNotNull()?.toMutableList()
  }

  fun setDeviceEnabled(enabled: Boolean, device: IDevice): Boolean {
    return deviceCacheManager.setDeviceEnable(enabled, device)
  }

  fun renameDevice(newName: String, device: IDevice): Boolean {
    return deviceCacheManager.renameDevice(newName, device)
  }

  fun addStateListener(listener: IDeviceStateListener) {
    deviceStateManager.addListener(listener)
  }
}
