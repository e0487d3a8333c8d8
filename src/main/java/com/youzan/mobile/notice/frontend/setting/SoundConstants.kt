package com.youzan.mobile.notice.frontend.setting

/**
 * 声音设置相关常量
 */
object SoundConstants {
}
