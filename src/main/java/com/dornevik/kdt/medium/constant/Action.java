package com.dornevik.kdt.medium.constant;

/**
 * desc: 事件定义
 *
 */

public interface Action {
}
