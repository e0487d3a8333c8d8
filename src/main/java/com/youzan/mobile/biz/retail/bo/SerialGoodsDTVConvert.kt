package com.youzan.mobile.biz.retail.bo

import com.youzan.mobile.biz.retail.common.bo.IConverter
import com.youzan.mobile.biz.retail.http.dto.SerialGoodsDTO
import com.youzan.mobile.biz.retail.vo.serial.GoodsSerialVO

/**
 * Maps a serial-number goods record to its view object; the first serial number of the record is
 * the one shown.
 */
class SerialGoodsDTVConvert: IConverter<SerialGoodsDTO, GoodsSerialVO> {
    override fun convert(value: SerialGoodsDTO?): GoodsSerialVO {
        return GoodsSerialVO(
                itemId = value?.itemId,
                skuId = value?.skuId,
                kdtId = value?.kdtId,
                serialNo = value?.serialNos?.firstOrNull())
    }
}
