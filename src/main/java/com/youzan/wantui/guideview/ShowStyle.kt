package com.youzan.wantui.guideview

/**
 *
 *  指定引导视图样式的方式：
 *  1.DEFAULT
 *  2.CHECKSHOW
 *  3.无
 *
 */
public enum class ShowStyle {
    /**
     * Only the names are shown; nothing here reads these values.
     */
    DEFAULT,
    CHECKSHOW,
    NULL
}
