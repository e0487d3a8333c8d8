/*
 * Describes a chat admin: the id, nickname and avatar come from JSON, and a numeric state is read
 * through isOnline, isBusy and isOffline and set by setState or the as* methods. The pinyin name
 * and first letter are filled by setters and must be set before sorting with PinyinComparator. The
 * parcel carries only avatar, nickname, id and state, in that fixed order.
 */
package com.dornevik.kdt.business.customer.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ChatAdmin implements Parcelable {

    /**
     * Transient, so Gson skips these fields; they are also not parcelled and come back null after
     * unparcelling.
     */
    private transient String namePinYin;
    private transient String namePinYinFirstLetter;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("nick_name")
    private String nickname;
    @SerializedName("admin_id")
    private long adminId;
    /**
     * Without an annotation, Gson maps this from a JSON key named "state". A value outside 0 to 2
     * makes all three is* checks return false.
     */
    private int state;

    public static final int STATUS_BUSY = 2;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_OFFLINE = 0;

    public ChatAdmin() {

    }

    public long getAdminId() {
        return adminId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAdminId(long adminId) {
        this.adminId = adminId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nick) {
        this.nickname = nick;
    }

    public boolean isOnline() {
        return this.state == STATUS_ONLINE;
    }

    public boolean isBusy() {
        return this.state == STATUS_BUSY;
    }

    public boolean isOffline() {
        return this.state == STATUS_OFFLINE;
    }

    public String getNamePinYin() {
        return namePinYin;
    }

    public String getNamePinYinFirstLetter() {
        return namePinYinFirstLetter;
    }

    public void setNamePinYin(String namePinYin) {
        this.namePinYin = namePinYin;
    }

    public void setNamePinYinFirstLetter(String namePinYinFirstLetter) {
        this.namePinYinFirstLetter = namePinYinFirstLetter;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void asOffline() {
        this.state = STATUS_OFFLINE;
    }

    public void asOnline() {
        this.state = STATUS_ONLINE;
    }

    public void asBusy() {
        this.state = STATUS_BUSY;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly. Since the pinyin fields are
     * dropped, an unparcelled copy needs them set again before sorting.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeLong(this.adminId);
        dest.writeInt(this.state);
    }

    protected ChatAdmin(Parcel in) {
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.adminId = in.readLong();
        this.state = in.readInt();
    }

    public static final Creator<ChatAdmin> CREATOR = new Creator<ChatAdmin>() {
        public ChatAdmin createFromParcel(Parcel source) {
            return new ChatAdmin(source);
        }

        public ChatAdmin[] newArray(int size) {
            return new ChatAdmin[size];
        }
    };
}
