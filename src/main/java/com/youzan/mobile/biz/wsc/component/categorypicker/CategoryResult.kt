/*
 * A Parcelable result that carries a chosen category's id and path, optional recommended and
 * selected rule ids, a rule index and a code list.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker

import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class CategoryResult(var id: Long, var path: String,
                          var recommendRuleId: String? = "",
                          var selectRuleId: String? = "",
                          var selectRuleIndex: Int = -1,
                          var codeList: List<String>? = null) : Parcelable
