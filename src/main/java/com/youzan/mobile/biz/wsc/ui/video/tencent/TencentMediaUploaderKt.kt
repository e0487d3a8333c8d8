/*
 * Maps response error codes to user-facing messages, with a generic fallback.
 */
package com.youzan.mobile.biz.wsc.ui.video.tencent

fun errorMessageFor(code: Int?): String {
    return when (code) {
        160400235, 160400204 -> "当前店铺视频存储空间不足，请前往电脑端删除无用视频或升级订购版本"
        160400206 -> "视频大小超过20M，上传失败"
        else -> "视频上传失败"
    }
}
