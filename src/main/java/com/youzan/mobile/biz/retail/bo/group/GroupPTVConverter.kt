package com.youzan.mobile.biz.retail.bo.group

import com.youzan.mobile.biz.retail.common.bo.IConverter
import com.youzan.mobile.biz.retail.vo.group.GoodsGroupVO
import com.youzan.retail.goods.db.GoodsGroup

/**
 * Declares no convert override, so it relies on whatever IConverter provides by default.
 */
class GroupPTVConverter: IConverter<GoodsGroup, GoodsGroupVO> {
}
