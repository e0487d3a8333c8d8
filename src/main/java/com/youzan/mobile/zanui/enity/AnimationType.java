/*
 * Two constants; any code that switches on this type must handle both MARQUEE and NONE.
 */
package com.youzan.mobile.zanui.enity;

/**
 * 通告栏动画类型
 */
public enum AnimationType {
    MARQUEE, NONE
}
