package com.dornevik.print.wscprint.enums

import android.support.annotation.Keep

/**
 * 设备类型枚举
 *
 * PHONE:手机
 * POS:收银机（优惠券核销机）
 * UNKNOWN:未知
 */
@Keep
enum class DeviceType {
    /**
     * Order matters if ordinal values are ever persisted; append new types at the end.
     */
    POS,
    PHONE,
    UNKNOWN
}
