/*
 * Holds a customer's nickname, mobile, avatar and id read from JSON, with string getters that turn
 * null into an empty string. getBuyerId turns the string id into a number, and the four fields
 * travel through a Parcel in a fixed order.
 */
package com.dornevik.kdt.business.verification.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CustomerInfo implements Parcelable {

    public static final int CUSTOMER_TYPE_BUYER = 1;

    public static final int CUSTOMER_TYPE_MOBILE = 2;
    /**
     * 顾客昵称
     */
    @SerializedName("name")
    private String title;
    /**
     * 顾客手机
     */
    private String mobile;
    /**
     * 顾客头像
     */
    private String avatar;
    /**
     * 顾客ID
     */
    @SerializedName("userId")

    private String id;

    public CustomerInfo() {
    }

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    /**
     * A null or non-numeric id makes parseLong throw NumberFormatException, which is caught, so
     * the result is 0; for id "1024" it is 1024.
     */
    public Long getBuyerId() {
        long buyerId = 0L;
        try {
            buyerId = Long.parseLong(id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return buyerId;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getMobile() {
        return mobile == null ? "" : mobile;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null shows as the text null rather than the empty string the
        // getters return.
        return "{" +
                "title='" + title + '\'' +
                ", mobile='" + mobile + '\'' +
                ", avatar='" + avatar + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null; the constructor below must read the fields in this same order.
        dest.writeString(this.title);
        dest.writeString(this.mobile);
        dest.writeString(this.avatar);
        dest.writeString(this.id);
    }

    protected CustomerInfo(Parcel in) {
        this.title = in.readString();
        this.mobile = in.readString();
        this.avatar = in.readString();
        this.id = in.readString();
    }

    public static final Creator<CustomerInfo> CREATOR = new Creator<CustomerInfo>() {
        @Override
        public CustomerInfo createFromParcel(Parcel source) {
            return new CustomerInfo(source);
        }

        @Override
        public CustomerInfo[] newArray(int size) {
            return new CustomerInfo[size];
        }
    };
}
