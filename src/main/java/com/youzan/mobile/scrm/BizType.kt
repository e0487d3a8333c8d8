/*
 * Chooses which permission rules PermissionMgr applies. SDKConfig defaults to WSC.
 */
package com.youzan.mobile.scrm

enum class BizType {
    WSC,
    RETAIL,
}
