/*
 * Callback through which the bottom IconTextButtonsGroup is passed on once the bar is set up.
 */
package com.youzan.mobile.biz.wsc.web.jsbridge.interfaces

import com.dornevik.kdt.business.marketing.ui.widget.iconbutton.IconTextButtonsGroup

/**
 * 管理底部Bar状态的回调接口
 * bar初始化完成之后回调
 */
interface BottomToolBarCallBack {
    fun onToolBarBound(toolBar: IconTextButtonsGroup)
}
