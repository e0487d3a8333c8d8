package com.dornevik.kdt.core.utils.floatview;

/**
 * 浮窗的一些操作接口
 */
public interface FloatViewListener {

    /**
     * 显示浮窗
     */
    void onShow();

    /**
     * 隐藏浮窗
     */
    void onHide();
}
