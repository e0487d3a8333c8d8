/*
 * Three constants, ARROW, CLOSE and NONE; switches over it must cover each.
 */
package com.youzan.mobile.zanui.enity;

/**
 * 按钮类型
 */
public enum RightIconType {
    ARROW, CLOSE, NONE
}
