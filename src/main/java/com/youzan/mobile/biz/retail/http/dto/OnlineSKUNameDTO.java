/*
 * Holds one SKU property name read by Gson, together with the list of its values, and can be
 * passed between Android components as a Parcelable. The parcel layout is fixed by order:
 * writeToParcel writes propName, dictId, kdtId, id and then the value list, and the Parcel
 * constructor must read them back in exactly that order.
 */
package com.youzan.mobile.biz.retail.http.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class OnlineSKUNameDTO implements Parcelable {
    @SerializedName("prop_name")
    public String propName;  //属性名称
    @SerializedName("dict_id")
    public long dictId;//属性名称id
    @SerializedName("kdt_id")
    public long kdtId; //kdtId
    @SerializedName("id")
    public long id;
    @Expose(serialize = false)
    public List<OnlineSKUValueDTO> skuValues;

    public OnlineSKUNameDTO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.propName);
        dest.writeLong(this.dictId);
        dest.writeLong(this.kdtId);
        dest.writeLong(this.id);
        dest.writeTypedList(this.skuValues);
    }

    protected OnlineSKUNameDTO(Parcel in) {
        this.propName = in.readString();
        this.dictId = in.readLong();
        this.kdtId = in.readLong();
        this.id = in.readLong();
        this.skuValues = in.createTypedArrayList(OnlineSKUValueDTO.CREATOR);
    }

    public static final Parcelable.Creator<OnlineSKUNameDTO> CREATOR = new Parcelable.Creator<OnlineSKUNameDTO>() {
        @Override
        public OnlineSKUNameDTO createFromParcel(Parcel source) {
            return new OnlineSKUNameDTO(source);
        }

        @Override
        public OnlineSKUNameDTO[] newArray(int size) {
            return new OnlineSKUNameDTO[size];
        }
    };
}
