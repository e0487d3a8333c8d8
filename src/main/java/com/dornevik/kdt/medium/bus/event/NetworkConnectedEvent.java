package com.dornevik.kdt.medium.bus.event;

/**
 * desc: 事件定义
 *
 */

public class NetworkConnectedEvent {
}
