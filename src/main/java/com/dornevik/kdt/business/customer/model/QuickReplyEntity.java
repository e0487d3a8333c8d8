/*
 * Holds one quick reply: update time, kdtId, id, type and content text. Gson fills it from the
 * JSON keys in the annotations, and it travels through a Parcel field by field.
 */
package com.dornevik.kdt.business.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuickReplyEntity implements Parcelable {

    @SerializedName("updated_time")
    public long updatedTime;
    @SerializedName("kdt_id")
    public long kdtId;
    @SerializedName("id")
    public long id;

    @SerializedName("type")
    public String type;

    @SerializedName("content")
    public String content;

    /**
     * The order here must mirror writeToParcel: three longs, then type and content. A mismatch
     * would shift every later value into the wrong field.
     */
    protected QuickReplyEntity(Parcel in) {
        this.updatedTime = in.readLong();
        this.kdtId = in.readLong();
        this.id = in.readLong();
        this.type = in.readString();
        this.content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.updatedTime);
        dest.writeLong(this.kdtId);
        dest.writeLong(this.id);
        dest.writeString(this.type);
        dest.writeString(this.content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuickReplyEntity> CREATOR = new Creator<QuickReplyEntity>() {
        @Override
        public QuickReplyEntity createFromParcel(Parcel source) {
            return new QuickReplyEntity(source);
        }

        @Override
        public QuickReplyEntity[] newArray(int size) {
            return new QuickReplyEntity[size];
        }
    };
}
