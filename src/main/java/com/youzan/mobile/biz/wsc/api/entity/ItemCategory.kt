package com.youzan.mobile.biz.wsc.api.entity

import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parcelize

/**
 * @property hasChildren default always has child
 */
@Keep
@Parcelize
data class ItemCategory(
        var name: String,
        var id: Long,
        var ruleId: String = "",
        var level: Int,
        var priority: Int,
        var type: Int,
        var selected: Boolean,
        var hasChildren: Boolean = true
):Parcelable
