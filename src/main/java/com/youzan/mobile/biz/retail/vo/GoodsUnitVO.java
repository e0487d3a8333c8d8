/*
 * Describes a unit of measure by id, name and scale, and parcels the three fields in that order;
 * the Parcel constructor reads them back in the same order. getName exposes only the unit name.
 */
package com.youzan.mobile.biz.retail.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsUnitVO implements Parcelable {
    public static final Creator<GoodsUnitVO> CREATOR = new Creator<GoodsUnitVO>() {
        @Override
        public GoodsUnitVO createFromParcel(Parcel source) {
            return new GoodsUnitVO(source);
        }

        @Override
        public GoodsUnitVO[] newArray(int size) {
            return new GoodsUnitVO[size];
        }
    };
    private long unitId;//计量单位Id
    private String unitName;//计量单位名字
    private int scale;//计量的精度

    /**
     * Sets no field, so unitId and scale start at 0 and unitName at null.
     */
    public GoodsUnitVO() {
    }

    public String getName() {
        return unitName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.unitId);
        dest.writeString(this.unitName);
        dest.writeInt(this.scale);
    }

    protected GoodsUnitVO(Parcel in) {
        this.unitId = in.readLong();
        this.unitName = in.readString();
        this.scale = in.readInt();
    }

}
