/*
 * Connects devices on request and registers an always-listener that decides, on each call, whether
 * a disconnected device should reconnect. The listener runs a chain of early returns. A device is
 * only handled if it is an enabled IConnection whose reconnect policy is not RECONNECT_NONE, that
 * is not connected, and that is below its retry cap. Each call that gets past these checks adds
 * one tick to the policy's baseDelay. A reconnect fires when stepDelay is 0 or equals baseDelay,
 * and stepDelay is then moved forward. Connect and disconnect requests ask DeviceStateManager to
 * notify every listener.
 */
package com.youzan.device.core.manager

import com.youzan.device.core.DeviceInfo
import com.youzan.device.core.IConnection
import com.youzan.device.core.utils.DLogger
import io.reactivex.functions.Consumer

class DeviceConnectionManager constructor(private val deviceStateManager: DeviceStateManager) {

  private val tag = DeviceConnectionManager::class.java.simpleName

  private var logEnabled = false

  private val deviceStateListener: IDeviceStateAlwaysListener =
      object : IDeviceStateAlwaysListener {
        @Synchronized
        override fun onDeviceStateChanged(deviceInfo: DeviceInfo) {
          if (deviceInfo.device !is IConnection) {
            log("device " + deviceInfo.getName() + " is not IConnection.")
            return
          }

          if ((deviceInfo.device as IConnection).getReconnectPolicy() == null) {
            log("device " + deviceInfo.getName() + " is not IReconnectPolicy. ")
            return
          }

          if (!deviceInfo.isEnabled()) {
            log("device " + deviceInfo.getName() + " is not enable. ")
            return
          }

          // The cast needs the policy to extend AbsReconnectPolicy, because its mutable counters
          // baseDelay, stepDelay and maxRetries carry the state from one tick to the next.
          val policy = (deviceInfo.device as IConnection).getReconnectPolicy() as AbsReconnectPolicy

          if (policy.getPolicyType() == IReconnectPolicy.RECONNECT_NONE) {
            log("device " + deviceInfo.getName() + " is not need to reconnect.")
            return
          }

          if ((deviceInfo.device as IConnection).isConnected()) {
            log("device " + deviceInfo.getName() + " is connected. ")
            return
          }

          // maxRetries counts attempts already made. Nothing here resets it, so once it reaches
          // getMaxRetryTimes() this listener stops retrying the device.
          if (policy.maxRetries >= policy.getMaxRetryTimes()) {
            log("device " + deviceInfo.getName() + " retry times max limit.")
            return
          }

          policy.baseDelay += 1

          // With start() = 3, the calls where baseDelay becomes 1 and 2 return here and the third
          // call goes on. With start() = 0 there is no initial wait.
          if (policy.start() > 0 && policy.baseDelay < policy.start()) {
            log("device " + deviceInfo.getName() + " wait to reconnect at next heart.")
            return
          }

          var doReconnect = false
          // connect() is asynchronous, so the attempt is counted before its outcome is known,
          // whether it later succeeds or fails.
          if (policy.stepDelay == 0 || policy.stepDelay == policy.baseDelay) {
            (deviceInfo.device as IConnection).connect().subscribe(Consumer<Any> {
              DLogger.debug(tag, "reconnect succeed")
            }, Consumer<Throwable> {
              DLogger.debug(tag, "reconnect failed for " + it.message)
            })
            policy.maxRetries++
            log("device " + deviceInfo.getName() + "  reconnect! Retry times up to " + policy.maxRetries + " ")
            doReconnect = true
          }

          // Assume counters starting at 0 and stepInterval() = 5. RECONNECT_EVERY fires at ticks
          // 1, 6, 11 and so on. BACKOFF_RECONNECT_EVERYTIME fires at tick 1 (stepDelay 1+5=6),
          // tick 6 (6+10=16) and tick 16 (16+15=31).
          when (policy.getPolicyType()) {
            IReconnectPolicy.RECONNECT_EVERY           -> {
              if (doReconnect) {
                policy.stepDelay = policy.baseDelay + policy.stepInterval()
              }
            }
            IReconnectPolicy.BACKOFF_RECONNECT_EVERYTIME -> {
              if (doReconnect) {
                policy.stepDelay = policy.baseDelay + policy.stepInterval() * policy.maxRetries
              }
            }
            IReconnectPolicy.RECONNECT_NONE            -> {
            }
          }

          log("device " + deviceInfo.getName() + " next retry step is " + policy.stepDelay)
        }
      }

  /**
   * Both connect outcomes notify listeners so they see the new state. The reconnect listener is
   * registered even for devices that are not IConnection. addListener skips duplicates and may
   * start the heart task.
   */
  private fun checkConnect(deviceInfo: DeviceInfo?) {
    if (deviceInfo?.device is IConnection) {
      (deviceInfo.device as IConnection).connect().subscribe(Consumer<Any> {
        DLogger.debug(tag, "device " + deviceInfo.device.getDeviceModel() + " do connect succeed")
        deviceStateManager.notifyAllListeners()
      }, Consumer<Throwable> {
        DLogger.debug(tag, "device " + deviceInfo.device.getDeviceModel() + " do connect exception " + it?.message)
        deviceStateManager.notifyAllListeners()
      })
    }
    deviceStateManager.addListener(deviceStateListener)
  }

  /**
   * Listeners are notified right after disconnect() is called, without waiting for it to take
   * effect.
   */
  fun disconnect2(deviceInfo: DeviceInfo?) {
    if (deviceInfo?.device is IConnection) {
      DLogger.debug(tag, "device " + deviceInfo.device.getDeviceModel() + " do disconnect ")
      (deviceInfo.device as IConnection).disconnect()
      deviceStateManager.notifyAllListeners()
    }
  }

  fun connectDevice(deviceInfo: DeviceInfo?) {
    checkConnect(deviceInfo)
  }

  /**
   * logEnabled starts false, so these messages are dropped unless that field is changed.
   */
  private fun log(info: String) {
    if (logEnabled) {
      DLogger.debug(tag, info)
    }
  }

}
