/*
 * Permission checks with default bodies, so an implementer overrides only the checks that differ.
 * Every default grants access, except verification.
 */
package com.dornevik.kdt.wsc.order.config

interface OrderPermissionData {

    // 标记订单
    fun hasMarkPermission(): Boolean {
        return true
    }

    // 打印小票
    fun hasPrintPermission(): Boolean {
        return true
    }

    // 修改价格
    fun hasChangePricePermission(): Boolean {
        return true
    }

    // 关闭订单
    fun hasClosePermission(): Boolean {
        return true
    }

    // 订单核销
    fun hasVerifyPermission(): Boolean {
        // The only default that denies, so order verification stays off unless an implementer
        // overrides this.
        return false
    }

    // 发货
    fun hasSendGoodsPermission(): Boolean {
        return true
    }

    // 查看物流
    fun hasSeeLogisticsPermission(): Boolean {
        return true
    }

    // 售后退款
    fun hasActvieRefundPermission(): Boolean {
        return true
    }

    // 查看客户
    fun hasCustomerPermission(vararg ids: Long): Boolean {
        // The default ignores the given ids and always returns true.
        return true
    }
}
