package com.youzan.mobile.notice.backend

/**
 * 灰度管理类
 */
object PushGrayManager {
}
