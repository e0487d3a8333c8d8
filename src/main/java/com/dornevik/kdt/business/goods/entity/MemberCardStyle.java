/*
 * Card appearance data, filled by Gson and passed between components as a Parcelable. The Parcel
 * constructor and writeToParcel handle four values in the same order: two strings, a long, then a
 * string. Getters and setters copy values unchanged.
 */
package com.dornevik.kdt.business.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Function: 会员卡样式
 *
 */
public class MemberCardStyle implements Parcelable {

    @SerializedName("background_color_name")
    private String backgroundColorName;//背景颜色的名称
    @SerializedName("background_color_value")
    private String backgroundColorValue;//背景颜色的值
    @SerializedName("front_img_id")
    private long frontImgId;//正面背景用户上传图片id
    @SerializedName("front_img_url")
    private String frontImgUrl;//包含背景的正面url

    /**
     * This protected constructor is the only one declared, so code outside the package gets
     * parceled instances through CREATOR.
     */
    protected MemberCardStyle(Parcel in) {
        backgroundColorName = in.readString();
        backgroundColorValue = in.readString();
        frontImgId = in.readLong();
        frontImgUrl = in.readString();
    }

    /**
     * Android looks up this public static CREATOR when rebuilding the style from a Parcel.
     */
    public static final Creator<MemberCardStyle> CREATOR = new Creator<MemberCardStyle>() {
        @Override
        public MemberCardStyle createFromParcel(Parcel in) {
            return new MemberCardStyle(in);
        }

        @Override
        public MemberCardStyle[] newArray(int size) {
            return new MemberCardStyle[size];
        }
    };


    public String getBackgroundColorName() {
        return backgroundColorName;
    }

    public void setBackgroundColorName(String backgroundColorName) {
        this.backgroundColorName = backgroundColorName;
    }

    public String getBackgroundColorValue() {
        return backgroundColorValue;
    }

    public void setBackgroundColorValue(String backgroundColorValue) {
        this.backgroundColorValue = backgroundColorValue;
    }

    public long getFrontImgId() {return frontImgId;}

    public void setFrontImgId(long frontImgId) {this.frontImgId = frontImgId;}

    public String getFrontImgUrl() {return frontImgUrl;}

    public void setFrontImgUrl(String frontImgUrl) {this.frontImgUrl = frontImgUrl;}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must keep the order backgroundColorName, backgroundColorValue, frontImgId, frontImgUrl.
     * Swapping the two leading strings on one side would raise no error but would silently
     * exchange their values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(backgroundColorName);
        dest.writeString(backgroundColorValue);
        dest.writeLong(frontImgId);
        dest.writeString(frontImgUrl);
    }
}
