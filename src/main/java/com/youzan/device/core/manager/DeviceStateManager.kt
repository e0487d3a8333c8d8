/*
 * Polls the real state of every cached device every 2000 ms on the single heart thread, stores it
 * in its DeviceInfo and reports it to listeners. Always-listeners are called on every tick; other
 * listeners only when that device's state or the device count changed. notifyAllListeners sends a
 * one-off update to all listeners on the diskIO thread. The heart task is submitted at most once,
 * from the constructor or from addListener, and only when the list is non-empty at that moment.
 */
package com.youzan.device.core.manager

import com.youzan.device.core.DeviceInfo
import java.util.concurrent.CopyOnWriteArrayList

class DeviceStateManager constructor(private val cacheDevices: CopyOnWriteArrayList<DeviceInfo>) {
  /**
   * 监听器，主动获取设备信息，根据设备实现来填充进去
   */
  private val listeners: CopyOnWriteArrayList<IDeviceStateListener> = CopyOnWriteArrayList<IDeviceStateListener>()

  /**
   * Milliseconds between polls; reconnect policies count their delays in these ticks.
   */
  private val heartInterval: Long = 2000

  /**
   * Stops a second HeartTask from being submitted. The first one never returns, so it keeps the
   * heart thread busy for good.
   */
  private var scheduled = false

  private var lastDeviceCount = cacheDevices.size

  init {
    startHeartTask()
  }

  private fun startHeartTask() {
    // With no devices yet nothing starts, and the next addListener call tries again.
    if (cacheDevices.isEmpty()) {
      return
    }
    if (!scheduled) {
      scheduled = true
      DeviceThreadManager.proxy.heartExecutor.execute(HeartTask())
    }
  }

  fun addListener(listener: IDeviceStateListener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener)
    }
    startHeartTask()
  }

  /**
   * 用于其它地方设备操作后，需要通知所有监听者的情况
   */
  fun notifyAllListeners() {
    // Every listener is called for every device, whether or not the state changed.
    DeviceThreadManager.proxy.diskIOExecutor.execute(object : Runnable {
      override fun run() {
        if (cacheDevices.isEmpty()) {
          return
        }
        for (item in cacheDevices) {
          item.setState(item.device.getState())
          for (listener in listeners) {
            listener.onDeviceStateChanged(item)
          }
        }
      }
    })
  }

  inner class HeartTask : Runnable {
    override fun run() {
      while (true) {
        // An empty list only sleeps and loops, so the heart thread never exits.
        if (cacheDevices.isEmpty()) {
          try {
            Thread.sleep(heartInterval)
          } catch (e: Exception) {
            e.printStackTrace()
          }
          continue
        }
        for (deviceInfo in cacheDevices) {
          val realState = deviceInfo.device.getState()
          var stateChanged: Boolean
          // The count is compared inside the per-device loop. After a change from 2 to 3 devices,
          // only the first device visited is reported as changed; the rest are reported only if
          // their own state changed.
          val countChanged = if (lastDeviceCount != cacheDevices.size) {
            lastDeviceCount = cacheDevices.size
            true
          } else {
            false
          }
          stateChanged = deviceInfo.getState() != realState || countChanged
          deviceInfo.setState(realState)
          for (listener in listeners) {
            if (listener is IDeviceStateAlwaysListener) {
              listener.onDeviceStateChanged(deviceInfo)
            } else if (stateChanged) {
              listener.onDeviceStateChanged(deviceInfo)
            }
          }
        }
        try {
          Thread.sleep(heartInterval)
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
    }
  }

}
