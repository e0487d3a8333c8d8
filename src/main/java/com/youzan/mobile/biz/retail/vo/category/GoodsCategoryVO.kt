package com.youzan.mobile.biz.retail.vo.category

import android.support.annotation.Keep

import com.youzan.wantui.widget.datapicker.PickerData

/**
 * 商品分类 View Object Model
 */
@Keep
class GoodsCategoryVO(
        override var id: Long,
        override var name: String,
        var level: Int = 0,
        override var hasChildren: Boolean,
        var parentId: Long
) : PickerData
