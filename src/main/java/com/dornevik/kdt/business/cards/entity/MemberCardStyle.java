/*
 * Holds a membership card's visual style: a background color name and value, plus a front image id
 * and URL, all taken from JSON. It is nested inside the card list item and both log records. It
 * implements Parcelable so the refund record can parcel it directly, while the purchase record
 * passes it through Gson as JSON instead. Its only constructor takes a Parcel and is protected.
 */
package com.dornevik.kdt.business.cards.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 会员卡样式
 */
public class MemberCardStyle implements Parcelable {

    @SerializedName("background_color_name")
    private String backgroundColorName;
    @SerializedName("background_color_value")
    private String backgroundColorValue;
    @SerializedName("front_img_id")
    private long frontImgId;
    @SerializedName("front_img_url")
    private String frontImgUrl;

    public String getBackgroundColorName() {
        return backgroundColorName;
    }

    public String getBackgroundColorValue() {
        // The color value is kept as the raw string; no parsing into a color int happens here.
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes four values whose order the Parcel constructor must match; frontImgId uses writeLong,
     * so it must be read back with readLong.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.backgroundColorName);
        dest.writeString(this.backgroundColorValue);
        dest.writeLong(this.frontImgId);
        dest.writeString(this.frontImgUrl);
    }

    protected MemberCardStyle(Parcel in) {
        this.backgroundColorName = in.readString();
        this.backgroundColorValue = in.readString();
        this.frontImgId = in.readLong();
        this.frontImgUrl = in.readString();
    }

    public static final Creator<MemberCardStyle> CREATOR = new Creator<MemberCardStyle>() {
        @Override
        public MemberCardStyle createFromParcel(Parcel source) {
            return new MemberCardStyle(source);
        }

        @Override
        public MemberCardStyle[] newArray(int size) {
            return new MemberCardStyle[size];
        }
    };
}
