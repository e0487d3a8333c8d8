/*
 * Parcelable holder for six string fields of a fan-related share: message, type, content, web IM
 * URL, web IM card and cover URL. Fields are public and may be null; Parcel writes and reads them
 * in declaration order.
 */
package com.youzan.mobile.share.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ShareFansModel implements Parcelable{
    public String message;
    public String type;
    public String content;
    public String webIMUrl;
    public String webIMCard;
    public String coverUrl;

    public ShareFansModel(String message, String type, String content, String webIMUrl, String webIMCard, String coverUrl) {
        this.message = message;
        this.type = type;
        this.content = content;
        this.webIMUrl = webIMUrl;
        this.webIMCard = webIMCard;
        this.coverUrl = coverUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Empty form: every field stays null.
     */
    public ShareFansModel(){

    }

    /**
     * Writes the six strings in declaration order; Parcel keeps no field names, so the Parcel
     * constructor must read them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeString(this.type);
        dest.writeString(this.content);
        dest.writeString(this.webIMUrl);
        dest.writeString(this.webIMCard);
        dest.writeString(this.coverUrl);
    }

    protected ShareFansModel(Parcel in) {
        this.message = in.readString();
        this.type = in.readString();
        this.content = in.readString();
        this.webIMUrl = in.readString();
        this.webIMCard = in.readString();
        this.coverUrl = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; ZanShareModel reads this type
     * back with readParcelable, which looks up this field.
     */
    public static final Creator<ShareFansModel> CREATOR = new Creator<ShareFansModel>() {
        @Override
        public ShareFansModel createFromParcel(Parcel source) {
            return new ShareFansModel(source);
        }

        @Override
        public ShareFansModel[] newArray(int size) {
            return new ShareFansModel[size];
        }
    };
}
