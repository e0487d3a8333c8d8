package com.youzan.mobile.shakelib.listener;

/**
 * 动态调整启用/禁用
 */

public interface ShakeEnableListener {

    /**
     * 根据返回的模式来动态控制入口的展示
     */
    int getEnableMode();

    /**
     * 返回{@code true}时启用，{@code false}反之
     */
    boolean isEnabled();
}
