/*
 * Wraps a nullable list of CategorySearchItem as a BaseResponse that @Parcelize also makes
 * Parcelable.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker

import android.os.Parcelable
import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class CategorySearchResponse(var response: List<CategorySearchItem>?) : BaseResponse(), Parcelable
