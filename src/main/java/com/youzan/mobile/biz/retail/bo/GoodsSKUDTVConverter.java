package com.youzan.mobile.biz.retail.bo;

import com.youzan.mobile.biz.retail.common.bo.IConverter;
import com.youzan.mobile.biz.retail.http.dto.GoodsSKUDTO;
import com.youzan.mobile.biz.retail.vo.GoodsSKUVO;

/**
 * Maps a GoodsSKUDTO to a GoodsSKUVO through the IConverter contract.
 */
public class GoodsSKUDTVConverter implements IConverter<GoodsSKUDTO, GoodsSKUVO> {
}
