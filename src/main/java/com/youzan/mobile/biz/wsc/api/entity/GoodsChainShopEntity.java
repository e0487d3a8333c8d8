/*
 * Chain-shop entry passed as a Parcelable. Its nullable kdtId travels behind a presence byte. For
 * example, null writes 0 and reads back as null, while 42 writes 1 then 42 and reads back 42. Both
 * sides must keep the order: name, address, id, display, sale state.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsChainShopEntity implements Parcelable {

    public String kdtName;
    public String address;
    public Long kdtId;
    public int display;
    public int saleState;

    public GoodsChainShopEntity() {

    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kdtName);
        dest.writeString(this.address);
        // writeLong cannot take null, so the presence byte is written first.
        if (this.kdtId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.kdtId);
        }
        dest.writeInt(this.display);
        dest.writeInt(this.saleState);
    }

    protected GoodsChainShopEntity(Parcel in) {
        this.kdtName = in.readString();
        this.address = in.readString();
        if (in.readByte() == 0) {
            this.kdtId = null;
        } else {
            this.kdtId = in.readLong();
        }
        this.display = in.readInt();
        this.saleState = in.readInt();
    }

    public static final Creator<GoodsChainShopEntity> CREATOR = new Creator<GoodsChainShopEntity>() {
        @Override public GoodsChainShopEntity createFromParcel(Parcel source) {
            return new GoodsChainShopEntity(source);
        }

        @Override public GoodsChainShopEntity[] newArray(int size) {
            return new GoodsChainShopEntity[size];
        }
    };
}
