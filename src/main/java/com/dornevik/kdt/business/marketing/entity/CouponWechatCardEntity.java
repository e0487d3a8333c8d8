/*
 * Holds a coupon's card-sync settings: the sync flag, card color and color name, title and
 * subtitle, review status, date range and share flag. newInstance builds it from a CouponItem and
 * it is carried as a Parcelable. newInstance copies these values from the item and gets the review
 * flag from CouponItem.isInWechatReviewStatus. allOptions and mode are not set there, so they keep
 * their defaults. equals checks the sync flag and four text fields, and hashCode hashes a subset
 * of those.
 */
package com.dornevik.kdt.business.marketing.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponWechatCardEntity implements Parcelable {
    public int                   shouldSyncWechatCard = 0;
    //卡券背景颜色 微信卡券的颜色
    public String                color = "";
    public String                colorName = "";
    //微信卡券标题
    public String                title = "";
    //微信卡券副标题
    public String                subTitle = "";
    /**
     * Starts as a new object and is replaced only when read from a Parcel, where readParcelable
     * gives null if null was written.
     */
    public CouponAllOptionsEntity allOptions = new CouponAllOptionsEntity();
    //是否在微信卡券审核中
    public boolean               isInWechatReviewStatus;
    public int                   mode;
    public String startDate = "";
    public String endDate = "";
    //是否可分享
    public int isShare;

    public CouponWechatCardEntity() {}

    protected CouponWechatCardEntity(Parcel in) {
        shouldSyncWechatCard = in.readInt();
        color = in.readString();
        colorName = in.readString();
        title = in.readString();
        subTitle = in.readString();
        allOptions = in.readParcelable(CouponAllOptionsEntity.class.getClassLoader());
        isInWechatReviewStatus = in.readByte() != 0;
        mode = in.readInt();
        startDate = in.readString();
        endDate = in.readString();
        isShare = in.readInt();
    }

    @Override
    public String toString() {
        return "CouponWechatCardEntity{" +
                "shouldSyncWechatCard=" + shouldSyncWechatCard +
                ", color='" + color + '\'' +
                ", colorName='" + colorName + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", allOptions=" + allOptions +
                ", isInWechatReviewStatus=" + isInWechatReviewStatus +
                ", mode=" + mode +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", isShare=" + isShare +
                '}';
    }

    public static CouponWechatCardEntity newInstance(CouponItem item){
        CouponWechatCardEntity instance = new CouponWechatCardEntity();
        instance.shouldSyncWechatCard = item.isSyncWechat;
        instance.color = item.wechatColor;
        instance.colorName = item.wechatColorName;
        instance.title = item.wechatTitle;
        instance.subTitle = item.wechatSubTitle;
        // The review flag is computed from the whole item by a static CouponItem method instead of
        // being copied from a single field.
        instance.isInWechatReviewStatus = CouponItem.isInWechatReviewStatus(item);
        instance.startDate = item.startDate;
        instance.endDate = item.endDate;
        // The share flag takes the item's couldShareLink value unchanged.
        instance.isShare = item.couldShareLink;
        return instance;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CouponWechatCardEntity that = (CouponWechatCardEntity) o;

        // Compares only the sync flag, color, colorName, subTitle and title. The dates,
        // allOptions, mode, review status and share flag do not affect equality.
        if (shouldSyncWechatCard != that.shouldSyncWechatCard) {
            return false;
        }
        if (color != null ? !color.equals(that.color) : that.color != null) {
            return false;
        }
        if (colorName != null ? !colorName.equals(that.colorName) : that.colorName != null) {
            return false;
        }
        if (subTitle != null ? !subTitle.equals(that.subTitle) : that.subTitle != null) {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // colorName is left out of the hash even though equals compares it. Equal objects still
        // get equal hashes, because any two equal objects also match on every hashed field.
        int result = shouldSyncWechatCard;
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (subTitle != null ? subTitle.hashCode() : 0);

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field by field,
        // including the nested allOptions and the byte that stores the boolean.
        dest.writeInt(this.shouldSyncWechatCard);
        dest.writeString(this.color);
        dest.writeString(this.colorName);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        // writeParcelable stores the class name before the object, which is why the reader passes
        // CouponAllOptionsEntity's class loader to resolve it.
        dest.writeParcelable(this.allOptions, 0);
        dest.writeByte(this.isInWechatReviewStatus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mode);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeInt(this.isShare);
    }

    public static final Creator<CouponWechatCardEntity> CREATOR = new Creator<CouponWechatCardEntity>() {
        @Override
        public CouponWechatCardEntity createFromParcel(Parcel source) {
            return new CouponWechatCardEntity(source);
        }

        @Override
        public CouponWechatCardEntity[] newArray(int size) {
            return new CouponWechatCardEntity[size];
        }
    };
}
