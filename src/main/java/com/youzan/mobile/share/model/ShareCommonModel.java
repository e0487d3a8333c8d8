/*
 * Parcelable set of fields common to a share: title, content, detail link, picture and thumbnail
 * URIs, SMS text, source name, a multi-image flag and a poster index. Each constructor fills one
 * subset, and any string it does not set stays null. writeToParcel and the Parcel constructor must
 * list the fields in the same order and types, because Parcel reads by position. @Keep stops code
 * shrinking from removing or renaming the class.
 */
package com.youzan.mobile.share.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ShareCommonModel implements Parcelable {
    public ShareCommonModel(String title, String content, String detailUrl, String picUri) {
        this.title = title;
        this.content = content;
        this.detailUrl = detailUrl;
        this.picUri = picUri;
    }

    public String shareName;
    //共有属性
    public String title;
    public String content;
    public String detailUrl;
    public String picUri;

    //是否多图分享
    public boolean multiImage = false;

    /**
     * Boxed, default -1; it must not be null when parcelled, since writeInt unboxes it.
     */
    public Integer posterIndex = -1;

    //缩略图
    public String thumbUri;

    //短信特殊处理
    public String smsText;

    public ShareCommonModel() {
    }

    public ShareCommonModel(String title, String content, String detailUrl, String picUri, String thumbUri) {
        this.title = title;
        this.content = content;
        this.detailUrl = detailUrl;
        this.picUri = picUri;
        this.thumbUri = thumbUri;
    }

    public ShareCommonModel(String title, String content, String detailUrl, String picUri, boolean multiImage) {
        this.title = title;
        this.content = content;
        this.detailUrl = detailUrl;
        this.picUri = picUri;
        this.multiImage = multiImage;
    }

    /**
     * SMS-only form: every other field keeps its default.
     */
    public ShareCommonModel(String smsText) {
        this.smsText = smsText;
    }

    /**
     * Field order here is the wire format: nine values, with multiImage as a 1 or 0 byte; a change
     * here must be made in the Parcel constructor too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.detailUrl);
        dest.writeString(this.picUri);
        dest.writeString(this.smsText);
        dest.writeString(this.shareName);
        dest.writeByte(this.multiImage ? (byte) 1 : (byte) 0);
        dest.writeInt(this.posterIndex);
        dest.writeString(this.thumbUri);
    }

    /**
     * Reads the nine values back in write order; any non-zero byte restores multiImage as true.
     */
    protected ShareCommonModel(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.detailUrl = in.readString();
        this.picUri = in.readString();
        this.smsText = in.readString();
        this.shareName = in.readString();
        this.multiImage = in.readByte() != 0;
        this.posterIndex = in.readInt();
        this.thumbUri = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel readers such as readParcelable find this static field to rebuild instances.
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
