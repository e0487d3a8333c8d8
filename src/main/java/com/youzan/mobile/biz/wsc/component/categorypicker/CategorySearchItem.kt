/*
 * A Parcelable search hit with a category's level, whether it has children, its name, id, parent
 * id and the names along its path.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker

import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class CategorySearchItem(var level: Int, var hasChildren: Boolean, var name: String?, var id: Long,
        var parentId: Long, var pathNames: List<String>?) : Parcelable
