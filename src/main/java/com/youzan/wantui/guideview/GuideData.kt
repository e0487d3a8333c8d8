package com.youzan.wantui.guideview

import android.graphics.Rect
import android.view.View

/**
 * 引导视图的展示内容，样式等
 */
class GuideData {
    /**
     * 目标 view 。
     * 使用方式 ： 优先设定 targetView
     */
    var targetView: View? = null
    /**
     * 目标区域。
     * 使用方式： 如目标引导区域不是一个 Android view ，而是画布上的一个绘图
     */
    var targetRect: Rect? = null
    /**
     * 目标区域形状 , 圆形 , 或则 矩形
     */
    var shape: Int = 0
    /**
     * 高亮区域的圆角半径
     */
    var highTargetCorner: Int = 0
    /**
     * 标题
     */
    var title: String = ""
    /**
     * 简介
     */
    var content: String = ""

    /**
     * 用来表示是否永久显示，如果 = false ，则引导区域关闭时 , 背景也会销毁
     *
     * 如果 = true ，则背景一直存在
     */
    var persistent: Boolean = true
}
