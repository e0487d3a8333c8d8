package com.youzan.mobile.biz.wsc.web.jsbridge.interfaces

/**
 * bar的按钮信息
 * 定义为空接口, 类型检测时只需要判断是否实现该接口
 */
interface IWebviewActivityBottomView {

}
