/*
 * Copies an online goods group DTO into its view object field by field; OnlineGoodsDetailConverter
 * uses it for each selected group, and the DTO's isDefault becomes defaultFlag.
 */
package com.youzan.mobile.biz.retail.bo;

import com.youzan.mobile.biz.retail.common.bo.IConverter;
import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsGroupDTO;
import com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO;

public class OnlineGoodsGroupDTVConverter implements IConverter<OnlineGoodsGroupDTO, OnlineGoodsGroupVO> {
    @Override
    public OnlineGoodsGroupVO convert(OnlineGoodsGroupDTO value) {
        OnlineGoodsGroupVO vo = new OnlineGoodsGroupVO();
        vo.title = value.title;
        vo.groupId = value.groupId;
        vo.itemCount = value.itemCount;
        vo.alias = value.alias;
        vo.defaultFlag = value.isDefault;
        vo.content = value.content;
        return vo;
    }
}
