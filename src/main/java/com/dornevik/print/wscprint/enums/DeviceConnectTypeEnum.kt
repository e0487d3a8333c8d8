package com.dornevik.print.wscprint.enums

import android.support.annotation.Keep

/**
 * Kept by name so shrinking does not rename values that are stored or passed by name.
 */
@Keep
enum class DeviceConnectTypeEnum {
    // 连接方式
    LOCAL,  // 本地
    BT,     // 蓝牙
    HTTP    // 网络
}
