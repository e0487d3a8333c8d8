/*
 * Holds one goods tag parsed by Gson and moves it across Android components as a Parcel; toString
 * gives a compact debug form. The only declared constructor reads a Parcel, so other code gets
 * instances from JSON or from a Parcel through CREATOR.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoodsTagEntity implements Parcelable {

    public static final Parcelable.Creator<GoodsTagEntity> CREATOR = new Parcelable.Creator<GoodsTagEntity>() {

        public GoodsTagEntity createFromParcel(Parcel source) {
            return new GoodsTagEntity(source);
        }

        public GoodsTagEntity[] newArray(int size) {
            return new GoodsTagEntity[size];
        }
    };
    @SerializedName("id")
    public long id;
    @SerializedName("name")
    public String name;
    @SerializedName("type")
    public String type;
    /**
     * Gson accepts either item_num or itemNum when reading and writes item_num; the same holds for
     * tag_url and tagUrl.
     */
    @SerializedName(value = "item_num", alternate = "itemNum")
    public String itemNum;
    @SerializedName("created")
    public String created;
    @SerializedName(value = "tag_url", alternate = "tagUrl")
    public String tagUrl;

    /**
     * Reads created before itemNum, which matches writeToParcel and not the declaration order;
     * keep both methods in step.
     */
    protected GoodsTagEntity(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.type = in.readString();
        this.created = in.readString();
        this.itemNum = in.readString();
        this.tagUrl = in.readString();
    }

    /**
     * Example: id 5, name "Hot", type "1", itemNum "3" and null created and tagUrl give {id:5,
     * name:'Hot', type:'1', created:'null', item_num:3, tag_url:'null'}. item_num is the only
     * string left unquoted, and null strings print as null inside the quotes.
     */
    @Override
    public String toString() {
        return "{"
                + "id:"
                + id
                + ", name:'"
                + name
                + '\''
                + ", type:'"
                + type
                + '\''
                + ", created:'"
                + created
                + '\''
                + ", item_num:"
                + itemNum
                + ", tag_url:'"
                + tagUrl
                + '\''
                + '}';
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.created);
        dest.writeString(this.itemNum);
        dest.writeString(this.tagUrl);
    }
}
