/*
 * Goods template id and title; both default to null when absent.
 */
package com.youzan.mobile.biz.common.module.edit.entity

import android.support.annotation.Keep

@Keep
class GoodsTemplateEntity(
        var id: Long? = null,
        var title: String? = null
)
