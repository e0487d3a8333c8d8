/*
 * A Parcelable holder for the title, content, link, picture and SMS text of a share, plus a
 * display name and a multi-image flag. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them.
 */
package com.dornevik.kdt.business.share.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 通用分享数据类
 */
@Keep
public class ShareCommonModel implements Parcelable {

    public String title;

    public String content;

    public String detailUrl;

    public String picUrl;

    public String smsText;//为了适应短信的分享

    public String shareName;

    public boolean multiImage = false;//是否开启多图分享

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the parcel format. Adding or moving a field means changing the
        // Parcel constructor the same way, or later fields are read into the wrong slots.
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.detailUrl);
        dest.writeString(this.picUrl);
        dest.writeString(this.smsText);
        dest.writeString(this.shareName);
        // The boolean is written as the byte 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(multiImage ? (byte) 1 : (byte) 0);

    }

    public ShareCommonModel() {
    }

    protected ShareCommonModel(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.detailUrl = in.readString();
        this.picUrl = in.readString();
        this.smsText = in.readString();
        this.shareName = in.readString();
        this.multiImage = in.readByte() != 0;
    }

    public ShareCommonModel(String title, String content, String detailUrl, String picUrl) {
        this.title = title;
        this.content = content;
        this.detailUrl = detailUrl;
        this.picUrl = picUrl;
    }

    /**
     * Sets only the SMS text; every other field stays null and multiImage stays false.
     */
    public ShareCommonModel(String smsText) {
        this.smsText = smsText;
    }

    public ShareCommonModel(String title, String content, String detailUrl, String picUrl, boolean multiImage) {
        this.title = title;
        this.content = content;
        this.detailUrl = detailUrl;
        this.picUrl = picUrl;
        this.multiImage = multiImage;
    }

    /**
     * Required by Parcelable so the platform can rebuild single instances and arrays from a
     * parcel.
     */
    public static final Creator<ShareCommonModel> CREATOR = new Creator<ShareCommonModel>() {
        @Override
        public ShareCommonModel createFromParcel(Parcel source) {
            return new ShareCommonModel(source);
        }

        @Override
        public ShareCommonModel[] newArray(int size) {
            return new ShareCommonModel[size];
        }
    };
}
