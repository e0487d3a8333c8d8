/*
 * Holds the look of a member card: a background colour name and value, plus a front image id and
 * URL. Gson fills the fields, and the object can move across Android components as a Parcel. The
 * Parcel constructor is the only declared constructor, and it reads the four fields in the order
 * writeToParcel writes them.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MemberCardStyle implements Parcelable {

    public static final Creator<MemberCardStyle> CREATOR = new Creator<MemberCardStyle>() {
        @Override public MemberCardStyle createFromParcel(Parcel in) {
            return new MemberCardStyle(in);
        }


        @Override public MemberCardStyle[] newArray(int size) {
            return new MemberCardStyle[size];
        }
    };
    @SerializedName("background_color_name")
    private String backgroundColorName;
    /**
     * The colour value stays the string the server sends; it is not parsed into a colour here.
     */
    @SerializedName("background_color_value")
    private String backgroundColorValue;
    @SerializedName("front_img_id")
    private long frontImgId;
    @SerializedName("front_img_url")
    private String frontImgUrl;

    /**
     * Read order is colour name, colour value, image id, image URL. A new field has to be added at
     * the same position in writeToParcel.
     */
    protected MemberCardStyle(Parcel in) {
        backgroundColorName = in.readString();
        backgroundColorValue = in.readString();
        frontImgId = in.readLong();
        frontImgUrl = in.readString();
    }


    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(backgroundColorName);
        dest.writeString(backgroundColorValue);
        dest.writeLong(frontImgId);
        dest.writeString(frontImgUrl);
    }


    @Override public int describeContents() {
        return 0;
    }

    /**
     * The getters and setters below read and write fields directly, with no checks.
     */
    public String getBackgroundColorName() {
        return backgroundColorName;
    }

    public String getBackgroundColorValue() {
        return backgroundColorValue;
    }

    public long getFrontImgId() {
        return frontImgId;
    }

    public String getFrontImgUrl() {
        return frontImgUrl;
    }

    public void setBackgroundColorName(String backgroundColorName) {
        this.backgroundColorName = backgroundColorName;
    }

    public void setBackgroundColorValue(String backgroundColorValue) {
        this.backgroundColorValue = backgroundColorValue;
    }

    public void setFrontImgId(long frontImgId) {
        this.frontImgId = frontImgId;
    }

    public void setFrontImgUrl(String frontImgUrl) {
        this.frontImgUrl = frontImgUrl;
    }
}
