/*
 * Maps a category transfer object to its view object, turning a null id or parentId into 0 and a
 * null name into an empty string.
 */
@file:JvmName("GoodsCategoryVOKt")

package com.youzan.mobile.biz.retail.vo.category

import com.youzan.mobile.biz.retail.http.dto.category.GoodsCategoryDTO

fun GoodsCategoryDTO.toGoodsCategoryVO(): GoodsCategoryVO {
    return GoodsCategoryVO(
        id = id ?: 0,
        name = name.orEmpty(),
        level = level,
        hasChildren = hasChildren,
        parentId = parentId ?: 0
    )
}
