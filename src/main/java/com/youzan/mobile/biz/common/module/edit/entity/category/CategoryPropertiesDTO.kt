package com.youzan.mobile.biz.common.module.edit.entity.category

import android.support.annotation.Keep
import com.youzan.mobile.biz.retail.http.dto.category.ItemPropertyDTO

/**
 * @ClassName CategoryPropertiesDto
 *
 * @Description 类目属性信息的实体类
 *
 */
@Keep
class CategoryPropertiesDTO(
    var channel: Int? = null,
    var fullCategoryNames: MutableList<String>? = null,
    var leafCategoryId: Long? = null,
    var publicProParams: MutableList<PublicProParam>? = null,
    var privateProParams: MutableList<ItemPropertyDTO>? = null,
    var status: Int? = null
)
