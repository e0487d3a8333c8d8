package com.youzan.mobile.biz.retail.bo;

import android.os.Parcel;

import com.youzan.mobile.biz.retail.common.bo.IConverter;
import com.youzan.mobile.biz.retail.http.dto.GoodsSKUDTO;
import com.youzan.mobile.biz.retail.vo.GoodsSKUVO;

/**
 * Maps a GoodsSKUDTO to a GoodsSKUVO through the IConverter contract.
 */
public class GoodsSKUDTVConverter implements IConverter<GoodsSKUDTO, GoodsSKUVO> {
    /**
     * GoodsSKUVO has no setters: the fields are written in the order its Parcel constructor reads
     * them (sku no as code and barcode, spu id as goods id, retail and average cost price in cents).
     */
    @Override
    public GoodsSKUVO convert(GoodsSKUDTO value) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeLong(value.getSkuId());
            parcel.writeString(value.getName());
            parcel.writeString(value.getSkuNo());
            parcel.writeLong(value.getSpuId());
            parcel.writeString(null);
            parcel.writeString(null);
            parcel.writeByte((byte) 0);
            parcel.writeLong(value.getRetailPrice());
            parcel.writeLong(value.getAvgCostPrice());
            parcel.writeLong(value.getStockNum());
            parcel.writeString(value.getSkuNo());
            parcel.writeByte((byte) 0);
            parcel.writeString(null);
            parcel.writeLong(0L);
            parcel.writeByte((byte) 0);
            parcel.setDataPosition(0);
            return GoodsSKUVO.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
