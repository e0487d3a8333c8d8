/*
 * Holds one goods group, mapped by Gson from its JSON keys and moved between Android components as
 * a Parcelable.
 */
package com.dornevik.kdt.business.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoodsGroupEntity implements Parcelable {

    @SerializedName("created")
    public String created;
    @SerializedName("name")
    public String name;
    @SerializedName("type")
    public String type;
    @SerializedName("share_url")
    public String shareurl;
    @SerializedName("desc")
    public String desc;
    @SerializedName("item_num")
    public int itemNum;
    @SerializedName("id")
    public String id;
    @SerializedName("tag_url")
    public String tagurl;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order (created, shareurl, name, id, tagurl, type, itemNum, desc) differs from the
     * field declaration order, and the Parcel constructor below reads in exactly this sequence, so
     * both must change together.
     */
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
    }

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

    /**
     * This is the only declared constructor, so there is no public no-argument one; code outside
     * the package and subclasses gets instances through CREATOR.
     */
    protected GoodsGroupEntity(Parcel in) {
        this.created = in.readString();
        this.shareurl = in.readString();
        this.name = in.readString();
        this.id = in.readString();
        this.tagurl = in.readString();
        this.type = in.readString();
        this.itemNum = in.readInt();
        this.desc = in.readString();
    }
}
