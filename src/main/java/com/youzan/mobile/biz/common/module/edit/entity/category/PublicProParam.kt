/*
 * Holds one public category property: its id, name, value names and value type, all nullable.
 */
package com.youzan.mobile.biz.common.module.edit.entity.category

import android.support.annotation.Keep

@Keep
class PublicProParam(

        var proId: Long? = null,
        var proName: String? = null,
        var valNames: List<String>? = null,
        var valueType: Int? = null
)
