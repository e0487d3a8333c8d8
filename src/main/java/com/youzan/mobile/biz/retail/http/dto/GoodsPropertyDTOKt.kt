/*
 * Maps property DTOs to view objects through extension functions. A detail DTO converts each text
 * model through textModelToPropertyValueVo, while a list item copies only the name and id and
 * leaves the other view fields unset. JvmName fixes the Java class name that holds these
 * functions.
 */
@file:JvmName("GoodsPropertyDTOKt")

package com.youzan.mobile.biz.retail.http.dto

import com.youzan.mobile.biz.retail.vo.GoodsPropertyValueVo
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo

fun GoodsPropertyListItemDTO.listItemToPropertyVo(): GoodsPropertyVo =
        GoodsPropertyVo()
                .also { it.propertyName = this.propName }
                .also { it.propertyNameId = this.id }

fun GoodsPropertyDetailDTO.detailToPropertyVo(): GoodsPropertyVo =
        GoodsPropertyVo()
                .also {
                    it.propertyNameId = this.id
                    it.propertyName = this.propName
                    it.multiSelect = this.isMultiple
                    // Null textModels leaves propertyValues null rather than empty, and the mapped
                    // values keep the source order.
                    it.propertyValues = this.textModels?.map { textModel -> textModel.textModelToPropertyValueVo() }
                }

fun TextModelsItemDTO.textModelToPropertyValueVo(): GoodsPropertyValueVo =
        GoodsPropertyValueVo()
                .also {
                    it.valueId = this.id
                    it.price = this.price
                    it.valueName = this.textName
                }
