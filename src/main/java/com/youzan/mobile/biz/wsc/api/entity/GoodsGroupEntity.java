/*
 * Models a goods group from JSON and copies it through a Parcel. Gson fills the fields through the
 * no-argument constructor. The protected Parcel constructor rebuilds an instance by reading values
 * in the exact order writeToParcel writes them: six strings, itemNum, desc, then the createdType
 * marker and value.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoodsGroupEntity implements Parcelable {
    @SerializedName("created") public String created;
    @SerializedName("share_url") public String shareurl;
    @SerializedName("name") public String name;
    @SerializedName("id") public String id;
    @SerializedName("tag_url") public String tagurl;
    @SerializedName("type") public String type;
    @SerializedName("item_num") public int itemNum;
    @SerializedName("desc") public String desc;
    @SerializedName("createdType") public Integer createdType;

    public GoodsGroupEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.created);
        dest.writeString(this.shareurl);
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.tagurl);
        dest.writeString(this.type);
        dest.writeInt(this.itemNum);
        dest.writeString(this.desc);
        // Parcel has no null int, so a marker byte comes first: 0 alone means null, and 1 means an
        // int follows; e.g. createdType 3 writes 1 then 3.
        if (createdType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.createdType);
        }
    }

    protected GoodsGroupEntity(Parcel in) {
        this.created = in.readString();
        this.shareurl = in.readString();
        this.name = in.readString();
        this.id = in.readString();
        this.tagurl = in.readString();
        this.type = in.readString();
        this.itemNum = in.readInt();
        this.desc = in.readString();
        // Mirrors the marker: byte 0 leaves createdType null without reading more, and any other
        // byte reads the int that follows.
        if (in.readByte() == 0) {
            createdType = null;
        } else {
            createdType = in.readInt();
        }
    }

    /**
     * createFromParcel delegates to the protected constructor, which reads from the parcel's
     * current position.
     */
    public static final Creator<GoodsGroupEntity> CREATOR = new Creator<GoodsGroupEntity>() {
        @Override
        public GoodsGroupEntity createFromParcel(Parcel source) {
            return new GoodsGroupEntity(source);
        }

        @Override
        public GoodsGroupEntity[] newArray(int size) {
            return new GoodsGroupEntity[size];
        }
    };
}
