/*
 * Gson fills it from the admin JSON and takes the id from "admin_id", "adminId" or "id". The
 * Parcel constructor and writeToParcel move the same five fields in the same order: a long, three
 * strings, then an int. Adding a field means changing both in step.
 */
package com.dornevik.kdt.business.team.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One admin of the shop ("response.admin" of the shop admin API); passed between the staff
 * screens as a Parcelable.
 */
@Keep
public class ShopAdminItem implements Parcelable {

    /**
     * An absent id key leaves 0.
     */
    @SerializedName(value = "admin_id", alternate = {"adminId", "id"})
    private long adminId;

    @SerializedName(value = "nick_name", alternate = {"nickName", "nickname"})
    private String nickName;

    @SerializedName("account")
    private String account;

    @SerializedName("avatar")
    private String avatar;

    /**
     * 1 = super admin.
     */
    @SerializedName("level")
    private int level;

    public ShopAdminItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; any mismatch would shift every later field.
     */
    protected ShopAdminItem(Parcel in) {
        adminId = in.readLong();
        nickName = in.readString();
        account = in.readString();
        avatar = in.readString();
        level = in.readInt();
    }

    public long getAdminId() {
        return adminId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAccount() {
        return account;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor above.
        dest.writeLong(adminId);
        dest.writeString(nickName);
        dest.writeString(account);
        dest.writeString(avatar);
        dest.writeInt(level);
    }

    /**
     * The factory Parcelable needs to rebuild items from a Parcel, one at a time or as arrays.
     */
    public static final Creator<ShopAdminItem> CREATOR = new Creator<ShopAdminItem>() {
        @Override
        public ShopAdminItem createFromParcel(Parcel in) {
            return new ShopAdminItem(in);
        }

        @Override
        public ShopAdminItem[] newArray(int size) {
            return new ShopAdminItem[size];
        }
    };
}
