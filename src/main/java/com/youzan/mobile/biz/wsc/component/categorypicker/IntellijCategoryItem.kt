/*
 * Gson fills this category entry; all-default parameters give a no-arg constructor, so missing
 * keys keep defaults.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker

import android.support.annotation.Keep

@Keep
data class IntellijCategoryItem(
        var level: Int = 0,
        var hasChildren: Boolean = false,
        var ruleId: String? = null,
        var categoryId: String? = null,
        var categoryNameList: List<String>? = null)
