/*
 * Context extensions that guard actions with the GoodsPermCheck queries. Each returns true when
 * the permission is granted. Otherwise it shows the shared permission-not-granted toast through
 * the receiver context and returns false. Callers use the result to decide whether to go on and
 * need not show their own denial message. @file:JvmName makes Java callers write
 * GoodsPermCheckKt.checkX(context), with the receiver passed as the first argument.
 */
@file:JvmName("GoodsPermCheckKt")

package com.youzan.mobile.biz.retail.utils

import android.content.Context
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil

/**
 * The toast is shown on every denied call, so a check that runs repeatedly shows the message each
 * time.
 */
fun Context.checkDeleteOnlineGoods(): Boolean {
    return if (GoodsPermCheck.canDeleteOnlineGoods()) {
        true
    } else {
        ToastUtil.show(this, R.string.item_sdk_retail_common_permission_not_grant)
        false
    }
}

fun Context.checkPublishOnlineGoods(): Boolean {
    return if (GoodsPermCheck.canPublishOnlineGoods()) {
        true
    } else {
        ToastUtil.show(this, R.string.item_sdk_retail_common_permission_not_grant)
        false
    }
}

fun Context.checkChangeDisplay(): Boolean {
    return if (GoodsPermCheck.canChangeDisplay()) {
        true
    } else {
        ToastUtil.show(this, R.string.item_sdk_retail_common_permission_not_grant)
        false
    }
}

fun Context.checkUpdateOnlineGoods(): Boolean {
    return if (GoodsPermCheck.canUpdateOnlineGoods()) {
        true
    } else {
        ToastUtil.show(this, R.string.item_sdk_retail_common_permission_not_grant)
        false
    }
}

/**
 * Uses canChangePrice, which reaches BizMenu through checkMenuItem instead of checkMenuItems.
 */
fun Context.checkChangePrice(): Boolean {
    return if (GoodsPermCheck.canChangePrice()) {
        true
    } else {
        ToastUtil.show(this, R.string.item_sdk_retail_common_permission_not_grant)
        false
    }
}

fun Context.checkAddGroup(): Boolean {
    return if (GoodsPermCheck.canAddGroup()) {
        true
    } else {
        ToastUtil.show(this, R.string.item_sdk_retail_common_permission_not_grant)
        false
    }
}

fun Context.checkDeleteGroup(): Boolean {
    return if (GoodsPermCheck.canDeleteGroup()) {
        true
    } else {
        ToastUtil.show(this, R.string.item_sdk_retail_common_permission_not_grant)
        false
    }
}

/**
 * Calling this before loading data means a denied user sees the toast and gets false, and nothing
 * is loaded.
 */
fun Context.checkQueryGroup(): Boolean {
    return if (GoodsPermCheck.canQueryGroup()) {
        true
    } else {
        ToastUtil.show(this, R.string.item_sdk_retail_common_permission_not_grant)
        false
    }
}

fun Context.checkUpdateGroup(): Boolean {
    return if (GoodsPermCheck.canUpdateGroup()) {
        true
    } else {
        ToastUtil.show(this, R.string.item_sdk_retail_common_permission_not_grant)
        false
    }
}
