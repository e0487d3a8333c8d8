package com.youzan.mobile.biz.retail.utils

import android.animation.Animator
import android.content.Context
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil

/**
 * Whether the staff may manage (edit) goods groups; tells them when not.
 */
fun checkGroupManagePermission(context: Context): Boolean {
    if (GoodsPermCheck.canUpdateGroup()) {
        return true
    }
    ToastUtil.show(context, R.string.item_sdk_retail_common_permission_not_grant)
    return false
}

/**
 * Whether the staff may open the goods group (category) management; tells them when not.
 */
fun checkGoodsCategoryPermission(context: Context): Boolean {
    if (GoodsPermCheck.canQueryGroup()) {
        return true
    }
    ToastUtil.show(context, R.string.item_sdk_retail_common_permission_not_grant)
    return false
}

/**
 * The same check as checkGoodsCategoryPermission, for this context.
 */
fun Context.checkGoodsPerm(): Boolean = checkGoodsCategoryPermission(this)

/**
 * Whether the staff may change goods prices (no notice).
 */
fun hasGoodsPermission(context: Context): Boolean = GoodsPermCheck.canChangePrice()

/**
 * An animator listener whose callbacks do nothing unless overridden.
 */
open class SimpleAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }
}
