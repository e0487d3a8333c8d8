/*
 * Checks whether the current user holds permissions for online goods and goods groups. Each method
 * asks BizMenu about one fixed permission key and returns its answer directly.
 */
package com.youzan.mobile.biz.retail.utils

import com.youzan.zanbizmenu.BizMenu

object GoodsPermCheck {
    fun canDeleteOnlineGoods(): Boolean {
        return BizMenu.checkMenuItems("PERM_GOODS_ONLINE_DELETE")
    }

    fun canPublishOnlineGoods(): Boolean {
        return BizMenu.checkMenuItems("PERM_GOODS_ONLINE_PUBLISH")
    }

    fun canChangeDisplay(): Boolean {
        return BizMenu.checkMenuItems("PERM_GOODS_ONLINE_CHANGE_DISPLAY")
    }

    fun canUpdateOnlineGoods(): Boolean {
        return BizMenu.checkMenuItems("PERM_GOODS_ONLINE_UPDATE")
    }

    fun canChangePrice(): Boolean {
        // Unlike the other checks, this one calls BizMenu.checkMenuItem rather than
        // checkMenuItems.
        return BizMenu.checkMenuItem("PERM_ONLINE_GOODS_CHANGE_PRICE")
    }

    fun canAddGroup(): Boolean {
        return BizMenu.checkMenuItems("PERM_GOODS_ONLINE_GROUP_ADD")
    }

    fun canDeleteGroup(): Boolean {
        return BizMenu.checkMenuItems("PERM_GOODS_ONLINE_GROUP_DELETE")
    }

    fun canQueryGroup(): Boolean {
        return BizMenu.checkMenuItems("PERM_GOODS_ONLINE_GROUP_QUERY")
    }

    fun canUpdateGroup(): Boolean {
        return BizMenu.checkMenuItems("PERM_GOODS_ONLINE_GROUP_UPDATE")
    }
}
