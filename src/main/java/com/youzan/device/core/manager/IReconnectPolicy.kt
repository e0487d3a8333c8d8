/*
 * Reconnect settings read by DeviceConnectionManager: one of three policy types, an initial wait
 * and a step between attempts counted in heartbeat ticks, and a cap on the number of attempts.
 */
package com.youzan.device.core.manager

interface IReconnectPolicy {

  companion object {
    /**
     * 不重连
     */
    const val RECONNECT_NONE = 0
    /**
     * 每个固定的时间就重连一次
     */
    const val RECONNECT_EVERY = 1

    /**
     * 重连失败后按递进时间重连
     */
    const val BACKOFF_RECONNECT_EVERYTIME = 2
  }

  /**
   * 重连的策略，分为三种：不重连、每个固定的时间就重连一次、重连失败后按递进时间重连
   */
  fun getPolicyType(): Int

  /**
   * 每次重连递进的时间，以心跳次数计
   */
  fun stepInterval(): Int

  /**
   * 重连次数
   */
  fun getMaxRetryTimes(): Int

  /**
   * 开始重连前需要等待的心跳次数
   */
  fun start(): Int

}
