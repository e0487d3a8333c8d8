package com.youzan.mobile.biz.retail.bo;

import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsListItemDTO;
import com.youzan.mobile.biz.retail.vo.GoodsListItemVO;

/**
 * Maps one goods of the online goods list (retail search) to the list's view object, field by
 * field; prices stay in cents.
 */
public class OnlineGoodsListItemDTVConverter {

    public GoodsListItemVO dtoToVo(OnlineGoodsListItemDTO dto) {
        GoodsListItemVO vo = new GoodsListItemVO();
        if (dto == null) {
            return vo;
        }
        vo.kdtId = dto.kdtId;
        vo.itemId = dto.itemId;
        vo.title = dto.title;
        vo.price = dto.price;
        vo.sellType = dto.sellType;
        vo.goodsType = dto.goodsType;
        vo.photoUrl = dto.photoUrl;
        vo.displayUrl = dto.displayUrl;
        vo.num = dto.num;
        vo.sellStockCount = dto.sellStockCount;
        vo.isVirtual = dto.isVirtual;
        vo.isDisplay = dto.isDisplay == 1;
        vo.createdAt = dto.createdAt;
        vo.updatedAt = dto.updatedAt;
        return vo;
    }
}
