/*
 * Carries one goods group as received from JSON, with Gson mapping the camelCase keys named in the
 * annotations onto the fields, and parcels it for passing between components. Several yes/no
 * properties arrive as ints, and isNotDefault reads one of them. The write and read methods follow
 * the declaration order, except that subtitle moves to just before createdType. createdType, the
 * only nullable number, gets a presence byte.
 */
package com.youzan.mobile.biz.retail.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OnlineGoodsGroupVO implements Parcelable {
    public static final Creator<OnlineGoodsGroupVO> CREATOR = new Creator<OnlineGoodsGroupVO>() {
        @Override
        public OnlineGoodsGroupVO createFromParcel(Parcel source) {
            return new OnlineGoodsGroupVO(source);
        }

        @Override
        public OnlineGoodsGroupVO[] newArray(int size) {
            return new OnlineGoodsGroupVO[size];
        }
    };

    @SerializedName("kdtId")
    public long kdtId;
    @SerializedName("isDelete")
    public int deleted;
    @SerializedName("groupId")
    public long groupId;
    /**
     * Times are kept as the strings received, with no parsing.
     */
    @SerializedName("updateTime")
    public String updatedTime;
    @SerializedName("type")
    public int type;
    @SerializedName("title")
    public String title;
    public String subtitle;
    @SerializedName("content")
    public String content;
    @SerializedName("cart")
    public int cartFlag;
    @SerializedName("itemCount")
    public int itemCount;
    @SerializedName("isLock")
    public int locked;
    @SerializedName("isDefault")
    public int defaultFlag;
    @SerializedName("classId")
    public int classId;
    @SerializedName("size")
    public int size;
    @SerializedName("price")
    public int price;
    @SerializedName("showTitle")
    public int showTitle;
    @SerializedName("createdTime")
    public String createdTime;
    @SerializedName("alias")
    public String alias;
    public String remark;

    /**
     * Boxed so that a missing key stays null and is told apart from 0 when parceled.
     */
    @SerializedName("createdType")
    public Integer createdType;

    public OnlineGoodsGroupVO() {
    }

    /**
     * True only when defaultFlag is exactly 0; any other value, such as 1 or -1, counts as the
     * default group.
     */
    public boolean isNotDefault() {
        return defaultFlag == 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.kdtId);
        dest.writeInt(this.deleted);
        dest.writeLong(this.groupId);
        dest.writeString(this.updatedTime);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeInt(this.cartFlag);
        dest.writeInt(this.itemCount);
        dest.writeInt(this.locked);
        dest.writeInt(this.defaultFlag);
        dest.writeInt(this.classId);
        dest.writeInt(this.size);
        dest.writeInt(this.price);
        dest.writeInt(this.showTitle);
        dest.writeString(this.createdTime);
        dest.writeString(this.alias);
        dest.writeString(this.remark);
        // Written after remark, out of declaration order, so the constructor reads it at that same
        // point.
        dest.writeString(this.subtitle);
        if (this.createdType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.createdType);
        }
    }

    /**
     * Reads each value in the order writeToParcel wrote it; a 0 presence byte for createdType
     * leaves it null.
     */
    protected OnlineGoodsGroupVO(Parcel in) {
        this.kdtId = in.readLong();
        this.deleted = in.readInt();
        this.groupId = in.readLong();
        this.updatedTime = in.readString();
        this.type = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.cartFlag = in.readInt();
        this.itemCount = in.readInt();
        this.locked = in.readInt();
        this.defaultFlag = in.readInt();
        this.classId = in.readInt();
        this.size = in.readInt();
        this.price = in.readInt();
        this.showTitle = in.readInt();
        this.createdTime = in.readString();
        this.alias = in.readString();
        this.remark = in.readString();
        this.subtitle = in.readString();
        if (in.readByte() == 0) {
            this.createdType = null;
        } else {
            this.createdType = in.readInt();
        }
    }
}
