/*
 * Pairs each notification kind with a numeric type code and an optional drawable icon. The caller
 * supplies the mapping between a code and an entry. Entries with a null icon have no image of
 * their own.
 */
package com.youzan.mobile.notice.frontend.main

import com.youzan.mobile.notice.R

enum class NotificationType(val type: Int, val icon: Int?){
    withDraw(1, R.drawable.zanim_notice_ic_withdraw),
    punishMent(2, R.drawable.zanim_notice_ic_punishment),
    goodsComment(3, R.drawable.zanim_notice_ic_goods_comment),
    tradesSafeGuard(4, R.drawable.zanim_notice_ic_trade_safeguard),
    shopMessage(6, R.drawable.zanim_notice_ic_shop_message),
    deliveryNotification(7, R.drawable.zanim_notice_ic_delivery_notification),
    newOrderNotification(10, R.drawable.zanim_notice_ic_new_order),
    stockPreWarning(11, R.drawable.zanim_notice_ic_store_pre_warning),
    youzanMessage(100, R.drawable.zanim_notice_ic_youzan_message),
    performanceTarget(12, R.drawable.zanim_notice_ic_performance_target),
    /**
     * From here on, entries carry no icon, so code that reads icon must handle null.
     */
    remindDelivery(701, null),
    tradeDelivery(702, null),
    selfFetch(703, null),
    periodDelivery(704, null),
    performanceTargetStaff(1201, null),
    performanceTargetBoss(12, null)
}
