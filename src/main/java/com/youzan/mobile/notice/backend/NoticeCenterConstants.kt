/*
 * Package names, action strings and key names shared by the notice center code.
 */
package com.youzan.mobile.notice.backend

object NoticeCenterConstants {
    val imPackage = "com.youzan.im"

    val retailPadPackage = "com.youzan.im.retail_pad"

    /**
     * Prefixed with this object's canonical class name, which gives the package-qualified name
     * followed by a fixed suffix.
     */
    val detailClickAction = "${this.javaClass.canonicalName}.notification_detail_click"
    val detailClickTypeKey = "${this.javaClass.canonicalName}.notification_detail_click.type"
    val detailClickParamsKey = "${this.javaClass.canonicalName}.notification_detail_click.params"

    val eventKey = "event"

    val jumpToDetailAction = "JUMP_TO_NOTIFICATION_DETAIL"

    val clickNotificationAction = "CLICK_NOTIFICATION"

    val jumpToSettingAction = "JUMP_TO_NOTIFICAITON_SETTING"

    val jumpToSecondAction = "JUMP_TO_NOTIFICATION_SECOND"
}
