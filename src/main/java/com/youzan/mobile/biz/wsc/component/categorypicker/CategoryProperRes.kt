/*
 * Holds a category's id, name, optional ruleId and its propertys list.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker

import android.support.annotation.Keep

@Keep
data class CategoryProperRes(var propertys: List<CategoryProperty>?, var name: String?,
                             var id: Long, var ruleId: String? = "")
