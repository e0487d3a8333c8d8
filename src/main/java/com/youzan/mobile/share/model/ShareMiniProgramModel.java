/*
 * Parcelable mini program share data: a user name, an int type and an optional timestamp. Because
 * the timestamp is a nullable Long, it is parcelled as a presence byte, followed by the long only
 * when a value is present.
 */
package com.youzan.mobile.share.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareMiniProgramModel implements Parcelable {
    public String userName;
    public int type;
    public Long timestamp;

    public ShareMiniProgramModel(String userName, int type, Long timestamp) {
        this.userName = userName;
        this.type = type;
        this.timestamp = timestamp;
    }

    /**
     * Leaves timestamp null.
     */
    public ShareMiniProgramModel(String userName, int type) {
        this.userName = userName;
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeInt(this.type);
        // The 0 byte marks a null timestamp so the reader skips the long: null writes just 0,
        // while 42L writes 1 then 42.
        if (this.timestamp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.timestamp);
        }
    }

    protected ShareMiniProgramModel(Parcel in) {
        this.userName = in.readString();
        this.type = in.readInt();
        // Mirrors the marker: 0 restores null, any other byte reads the long that follows.
        if (in.readByte() == 0) {
            this.timestamp = null;
        } else {
            this.timestamp = in.readLong();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareMiniProgramModel> CREATOR = new Creator<ShareMiniProgramModel>() {
        @Override
        public ShareMiniProgramModel createFromParcel(Parcel source) {
            return new ShareMiniProgramModel(source);
        }

        @Override
        public ShareMiniProgramModel[] newArray(int size) {
            return new ShareMiniProgramModel[size];
        }
    };
}
