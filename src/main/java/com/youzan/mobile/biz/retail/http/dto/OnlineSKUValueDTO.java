/*
 * Holds one SKU property value as read by Gson, with its dictionary id, shop id, own id and the
 * goods property it belongs to, and lets it cross Android components as a Parcelable;
 * OnlineSKUNameDTO rebuilds its value list through this class's CREATOR.
 */
package com.youzan.mobile.biz.retail.http.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OnlineSKUValueDTO implements Parcelable {
    @SerializedName("dict_id")
    public long dictId;//属性值id
    @SerializedName("kdt_id")
    public long kdtId; //kdtId
    @SerializedName("id")
    public long id; //属性值id
    @SerializedName("prop_value")
    public String propValue;  //属性值名称
    @SerializedName("goods_property_id")
    public long goodsPropertyId; //商品属性id

    public OnlineSKUValueDTO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (dictId, kdtId, propValue, id, goodsPropertyId) is the parcel layout; the
        // Parcel constructor reads in the same order, and swapping two longs would silently swap
        // their values.
        dest.writeLong(this.dictId);
        dest.writeLong(this.kdtId);
        dest.writeString(this.propValue);
        dest.writeLong(this.id);
        dest.writeLong(this.goodsPropertyId);
    }

    protected OnlineSKUValueDTO(Parcel in) {
        this.dictId = in.readLong();
        this.kdtId = in.readLong();
        this.propValue = in.readString();
        this.id = in.readLong();
        this.goodsPropertyId = in.readLong();
    }

    public static final Parcelable.Creator<OnlineSKUValueDTO> CREATOR = new Parcelable.Creator<OnlineSKUValueDTO>() {
        @Override
        public OnlineSKUValueDTO createFromParcel(Parcel source) {
            return new OnlineSKUValueDTO(source);
        }

        @Override
        public OnlineSKUValueDTO[] newArray(int size) {
            return new OnlineSKUValueDTO[size];
        }
    };
}
