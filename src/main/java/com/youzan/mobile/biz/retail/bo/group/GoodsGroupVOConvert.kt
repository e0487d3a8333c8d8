/*
 * Maps a goods group record from the server into a view object, copying its title, ids, parent and
 * shop.
 */
package com.youzan.mobile.biz.retail.bo.group

import com.youzan.mobile.biz.retail.common.bo.IConverter
import com.youzan.mobile.biz.retail.http.dto.GoodsGroupDTO
import com.youzan.mobile.biz.retail.vo.group.GoodsGroupVO

class GoodsGroupVOConvert : IConverter<GoodsGroupDTO, GoodsGroupVO> {
    override fun convert(dto: GoodsGroupDTO?): GoodsGroupVO {
        return GoodsGroupVO().apply {
            this.groupName = dto?.title
            // A missing record or id becomes 0L, so a null record yields group 0 with parent 0.
            this.groupId = dto?.groupId ?: 0L
            this.parentId = dto?.upperId ?: 0L
            this.parentName = dto?.upperTitle
            this.kdtId = dto?.kdtId
        }
    }
}
