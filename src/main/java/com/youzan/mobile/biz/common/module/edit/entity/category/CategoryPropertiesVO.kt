/*
 * Groups a leaf category's id, channel and name path with its property model and a nested holder
 * of property values, all mutable and nullable.
 */
package com.youzan.mobile.biz.common.module.edit.entity.category

import android.support.annotation.Keep
import com.youzan.mobile.biz.retail.http.dto.category.ItemPropertiesModelDTO
import com.youzan.mobile.biz.retail.http.dto.category.ItemPropertyDTO

@Keep
class CategoryPropertiesVO (
        var categoryProVal: CategoryProVal? = null,
        var fullCategoryNames: MutableList<String>? = mutableListOf(),
        var channel: Int? = null,
        var leafCategoryId: Long? = null,
        var itemPropertiesModel: ItemPropertiesModelDTO? = null
    ) {
        /**
         * Every field here starts null, unlike the outer fullCategoryNames, which starts as an
         * empty list.
         */
        @Keep
        class CategoryProVal (
                var publicProParams: MutableList<PublicProParam>? = null,
                var privateProParams: List<ItemPropertyDTO>? = null,
                var status: Int? = null
        )
    }
