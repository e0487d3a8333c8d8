package com.youzan.mobile.biz.common.module.property

import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsDetailDTO
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo

/**
 * Conversions of goods properties (e.g. the tea/bake options of a goods) between the server's form
 * and the editor's.
 */
object PropertyUtils {

    /** The editor's properties for the server's ones, in the same order. */
    fun toGoodsPropertyVos(entityList: List<OnlineGoodsDetailDTO.PropertyDTO>?): List<GoodsPropertyVo> {
        return entityList?.map { it.convertToVO() } ?: emptyList()
    }
}
