package com.youzan.mobile.biz.common.vo

import android.os.Parcelable
import android.support.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * 商品分组列表的一项（由 ItemGroupDTO 转换而来）
 */
@Keep
@Parcelize
data class ItemGroupListItemVO(
        var groupId: Long? = null,
        var alias: String? = null,
        var kdtId: Long? = null,
        var title: String? = null,
        /**
         * 分组类型，0 和 4 是系统分组
         */
        var groupType: Int? = null,
        var itemCount: Int? = null,
        /**
         * 批量改分组时的选中状态：0 未选，1 全部选中，2 部分选中
         */
        var itemSelectStatus: Int = 0
) : Parcelable
