package com.youzan.mobile.biz.common.module.edit

/**
 * Whether a goods is put on sale when it is saved: the value is what the server takes as is_display
 * (1 on sale, 0 kept in the warehouse).
 */
enum class DisplayTypeEnum(val value: Int) {
    INACTIVE(0),
    ACTIVE(1)
}
