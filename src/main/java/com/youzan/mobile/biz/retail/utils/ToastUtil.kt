/*
 * Fragment toast shortcuts that do nothing while the fragment has no context, such as after it is
 * detached.
 */
package com.youzan.mobile.biz.retail.utils

import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil

fun Fragment.showToast(msg: String) {
    val ctx = context
    if (ctx != null) ToastUtil.show(ctx, msg)
}

fun Fragment.showToastById(@StringRes resId: Int) {
    val ctx = context
    if (ctx != null) ToastUtil.show(ctx, resId)
}
