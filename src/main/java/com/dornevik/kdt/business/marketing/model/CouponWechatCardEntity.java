/*
 * Holds the parameters shown on a WeChat card-package preview: the sync switch, card color and its
 * name, title and subtitle, an options object, review status, service phone, mode, start and end
 * dates, isShare, dateType, fixedBeginTerm and fixedTerm. It moves between components as a
 * Parcelable. writeToParcel puts customServicePhoneNo after the dates rather than in declaration
 * order, and the Parcel constructor mirrors that order. equals compares only the sync switch and
 * the five text fields, and hashCode uses a subset of those.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Function: 微信卡包演示页显示的公用参数解析
 */
public class CouponWechatCardEntity implements Parcelable {
    /**
     * 是否通过微信发券（0 不发，1 发）
     */
    public int shouldSyncWechatCard = 0;

    /**
     * 卡券颜色
     * --    Color010（青色）--
     * --    Color020（苹果绿）--
     * --    Color030（蓝色）--
     * --    Color040（黄色）--
     * --    Color050（橙色）--
     * --    Color060（红色）--
     * --    Color070（黑色）--
     * --    Color080（灰色）--
     * --    Color081（白色）--
     */
    public String color = "";
    public String colorName = "";
    public String title = "";
    public String subTitle = "";
    /**
     * Non-null by default. After unparceling it holds whatever readParcelable rebuilds with
     * CouponAllOptionsEntity's class loader.
     */
    public CouponAllOptionsEntity allOptions = new CouponAllOptionsEntity();
    public boolean isInWechatReviewStatus;
    public String customServicePhoneNo = "";
    public int mode;
    public long startDate = 0;
    public long endDate = 0;
    public int isShare;
    public int dateType;
    public int fixedBeginTerm;
    public int fixedTerm;

    public CouponWechatCardEntity() {

    }


    /**
     * Reads in exactly writeToParcel's order, including customServicePhoneNo between endDate and
     * isShare. Inserting a field on only one side would shift every later read.
     */
    protected CouponWechatCardEntity(Parcel in) {
        shouldSyncWechatCard = in.readInt();
        color = in.readString();
        colorName = in.readString();
        title = in.readString();
        subTitle = in.readString();
        allOptions = in.readParcelable(CouponAllOptionsEntity.class.getClassLoader());
        isInWechatReviewStatus = in.readByte() != 0;
        mode = in.readInt();
        startDate = in.readLong();
        endDate = in.readLong();
        customServicePhoneNo = in.readString();
        isShare = in.readInt();
        dateType = in.readInt();
        fixedBeginTerm = in.readInt();
        fixedTerm = in.readInt();
    }

    public static final Creator<CouponWechatCardEntity> CREATOR = new Creator<CouponWechatCardEntity>() {
        @Override
        public CouponWechatCardEntity createFromParcel(Parcel in) {
            return new CouponWechatCardEntity(in);
        }

        @Override
        public CouponWechatCardEntity[] newArray(int size) {
            return new CouponWechatCardEntity[size];
        }
    };

    /**
     * Ignores allOptions, isInWechatReviewStatus, mode, startDate, endDate, isShare, dateType,
     * fixedBeginTerm and fixedTerm, so two cards that differ only in startDate compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || CouponWechatCardEntity.class != obj.getClass()) {
            return false;
        }
        CouponWechatCardEntity couponWechatCardEntity = (CouponWechatCardEntity) obj;
        if (shouldSyncWechatCard != couponWechatCardEntity.shouldSyncWechatCard) {
            return false;
        }
        if (color != null ? !color.equals(couponWechatCardEntity.color) : couponWechatCardEntity.color != null) {
            return false;
        }
        if (colorName != null ? !colorName.equals(couponWechatCardEntity.colorName) : couponWechatCardEntity.colorName != null) {
            return false;
        }
        if (subTitle != null ? !subTitle.equals(couponWechatCardEntity.subTitle) : couponWechatCardEntity.subTitle != null) {
            return false;
        }
        if (title != null ? !title.equals(couponWechatCardEntity.title) : couponWechatCardEntity.title != null) {
            return false;
        }
        return customServicePhoneNo != null ? customServicePhoneNo.equals(couponWechatCardEntity.customServicePhoneNo) : couponWechatCardEntity.customServicePhoneNo == null;
    }

    /**
     * Uses shouldSyncWechatCard, color, title, subTitle and customServicePhoneNo, all of which
     * equals compares, so equal cards always hash the same. colorName affects equality but not the
     * hash, so cards that differ only there share a hash.
     */
    @Override
    public int hashCode() {
        int result = shouldSyncWechatCard;
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (subTitle != null ? subTitle.hashCode() : 0);
        result = 31 * result + (customServicePhoneNo != null ? customServicePhoneNo.hashCode() : 0);
        return result;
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
                ", customServicePhoneNo='" + customServicePhoneNo + '\'' +
                ", mode=" + mode +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", isShare=" + isShare +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This is the wire format. allOptions is written with flags 0 through its own writeToParcel,
     * and the review flag goes as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shouldSyncWechatCard);
        dest.writeString(color);
        dest.writeString(colorName);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeParcelable(allOptions, 0);
        dest.writeByte((byte) (isInWechatReviewStatus ? 1 : 0));
        dest.writeInt(mode);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeString(customServicePhoneNo);
        dest.writeInt(isShare);
        dest.writeInt(dateType);
        dest.writeInt(fixedBeginTerm);
        dest.writeInt(fixedTerm);
    }
}
