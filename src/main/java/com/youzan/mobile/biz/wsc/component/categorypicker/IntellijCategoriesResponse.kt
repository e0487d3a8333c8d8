/*
 * Wraps the category item list that Gson reads from the JSON key "categories".
 */
package com.youzan.mobile.biz.wsc.component.categorypicker

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IntellijCategoriesResponse(@SerializedName("categories") val categories: List<IntellijCategoryItem>)
