/*
 * Holds one verification result row (display strings, two optional counts, a status code and a
 * selection flag) and carries it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order and format. CREATOR is the entry
 * point the framework uses to rebuild instances.
 */
package com.dornevik.kdt.business.verification.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.google.gson.annotations.SerializedName;

@Keep
public class VerifyResultEntity implements Parcelable {
    private String veificationNo;
    private String source;
    private String validStr;
    private String title;
    private boolean isSelected;
    private Integer remindNum;
    @SerializedName("num")
    private Integer num;
    private int status;

    /**
     * The String getters return "" instead of null, so callers need no null checks. The parcel
     * code reads the fields directly, so null stays null there.
     */
    public String getVeificationNo() {
        return veificationNo == null ? "" : veificationNo;
    }

    public void setVeificationNo(String veificationNo) {
        this.veificationNo = veificationNo;
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getValidStr() {
        return validStr == null ? "" : validStr;
    }

    public void setValidStr(String validStr) {
        this.validStr = validStr;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Unlike the string getters, remindNum and num are boxed and can be returned as null.
     */
    public Integer getRemindNum() {
        return remindNum;
    }

    public void setRemindNum(Integer remindNum) {
        this.remindNum = remindNum;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Renders the whole entity as JSON text with fastjson rather than listing its fields.
        return JSON.toJSONString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.veificationNo);
        dest.writeString(this.source);
        dest.writeString(this.validStr);
        dest.writeString(this.title);
        // Each nullable Integer is written behind a presence byte. A null writes only 0, while
        // remindNum = 3 writes 1 and then 3.
        if (this.remindNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.remindNum);
        }
        if (this.num == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.num);
        }
        // status and isSelected come after both optional blocks. The boolean goes out as a byte, 1
        // for true and 0 for false.
        dest.writeInt(this.status);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected VerifyResultEntity(Parcel in) {
        this.veificationNo = in.readString();
        this.source = in.readString();
        this.validStr = in.readString();
        this.title = in.readString();
        // Reads must follow the write order exactly. A byte of 0 means no int follows, and reading
        // one anyway would shift every later field.
        if (in.readByte() == 0) {
            this.remindNum = null;
        } else {
            this.remindNum = in.readInt();
        }
        if (in.readByte() == 0) {
            this.num = null;
        } else {
            this.num = in.readInt();
        }
        this.status = in.readInt();
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<VerifyResultEntity> CREATOR = new Parcelable.Creator<VerifyResultEntity>() {
        @Override
        public VerifyResultEntity createFromParcel(Parcel source) {
            return new VerifyResultEntity(source);
        }

        @Override
        public VerifyResultEntity[] newArray(int size) {
            return new VerifyResultEntity[size];
        }
    };

}
