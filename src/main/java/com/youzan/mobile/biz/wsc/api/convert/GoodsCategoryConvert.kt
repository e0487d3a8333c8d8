/*
 * Maps an ItemCategory onto a new CategoryModel by copying only id, name and the selected flag;
 * ruleId, level, priority, type and hasChildren are dropped.
 */
package com.youzan.mobile.biz.wsc.api.convert

import com.youzan.mobile.biz.retail.common.bo.IConverter
import com.youzan.mobile.biz.wsc.api.entity.ItemCategory
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryModel

class GoodsCategoryConvert : IConverter<ItemCategory, CategoryModel> {
    override fun convert(from: ItemCategory): CategoryModel {
        return CategoryModel().apply {
            id = from.id
            name = from.name
            isSelected = from.selected
        }
    }
}
