/*
 * Contract for displayable items, each supplying the text a wheel row shows.
 */
package com.youzan.wantui.timepicker.wheelview.base

/**
 * 一般用于展示的类应该实现这个接口
 */
interface IWheelEntity {
    fun getText(): String
}
