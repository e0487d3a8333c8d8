package com.youzan.mobile.biz.retail.bo

import com.youzan.mobile.biz.retail.common.bo.IConverter
import com.youzan.mobile.biz.retail.http.dto.SerialGoodsDTO
import com.youzan.mobile.biz.retail.vo.serial.GoodsSerialVO

/**
 * Declares no convert override, so it relies on whatever IConverter provides by default.
 */
class SerialGoodsDTVConvert: IConverter<SerialGoodsDTO, GoodsSerialVO> {
}
