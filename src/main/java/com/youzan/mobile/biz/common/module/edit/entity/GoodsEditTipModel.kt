/*
 * Edit-permission reply handed to EditView.showEditTipDialog; every field is nullable and defaults
 * to null.
 */
package com.youzan.mobile.biz.common.module.edit.entity

import android.support.annotation.Keep

@Keep
class GoodsEditTipModel(
        var canEdit: Boolean? = null,
        var errmsg: String? = null,
        var isFullNotEdit: Boolean? = null,
        var items: List<Any?>? = null
)
