/*
 * Editable model of a single coupon. newInstance copies a CouponItem in, building each nested part
 * through that part's own newInstance and deriving three status flags. equals and hashCode compare
 * the same ten content fields, so two snapshots can be checked for edits, and equals logs the
 * first reference field found to differ. mode, canSyncWechat, allOptions and the derived flags
 * take no part in that comparison. The full object, nested parts included, round-trips through a
 * Parcel in a fixed field order.
 */
package com.dornevik.kdt.business.marketing.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornevik.kdt.medium.utils.LogUtil;

public class CouponEntity implements Parcelable {
    public static final int MODE_NEW = 0;
    public static final int MODE_EDIT = 1;
    public static final int MODE_VIEW_ONLY = 2;
    /**
     * Tag for the debug lines that equals writes when a field differs.
     */
    public static final String TAG = "WSC_CouponEntity";

    /**
     * Starts at 0, the MODE_NEW value, and newInstance leaves it unchanged.
     */
    public int mode = 0; // 编辑模式
    public boolean canSyncWechat; // 是否可以同步到微信
    public long id;
    /**
     * Starts empty, but newInstance copies the item's title as it is, so the field may become
     * null; equals and hashCode handle null explicitly.
     */
    public String title = "";

    /**
     * Nested parts start as fresh objects so a new coupon has no null parts; newInstance replaces
     * each one.
     */
    public CouponFaceValueEntity faceValue = new CouponFaceValueEntity();

    public int total;
    public int stock;
    /**
     * isStockShort and the two sync flags are derived in newInstance and ignored by equals and
     * hashCode.
     */
    public boolean isStockShort;
    public boolean isAlreadySyncedToWechat;
    public boolean isInWechatReviewStatus;

    public String startDate = "";
    public String endDate = "";

    public CouponObtainConditionEntity obtain = new CouponObtainConditionEntity();

    public CouponUsageEntity usage = new CouponUsageEntity();

    public CouponWechatCardEntity wechatCard = new CouponWechatCardEntity();

    /**
     * Not set by newInstance and not compared; it is carried only through the Parcel.
     */
    public CouponAllOptionsEntity allOptions = new CouponAllOptionsEntity();

    public CouponEntity() {
    }

    /**
     * Omits the three derived flags.
     */
    @Override
    public String toString() {
        return "CouponEntity{" +
                "mode=" + mode +
                ", canSyncWechat=" + canSyncWechat +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", faceValue=" + faceValue +
                ", total=" + total +
                ", stock=" + stock +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", obtain=" + obtain +
                ", usage=" + usage +
                ", wechatCard=" + wechatCard +
                ", allOptions=" + allOptions +
                '}';
    }

    /**
     * couponItem must be non-null, because its fields are read at once.
     */
    public static CouponEntity newInstance(CouponItem couponItem) {
        CouponEntity couponEntity = new CouponEntity();
        couponEntity.id = couponItem.id;
        couponEntity.title = couponItem.title;
        couponEntity.faceValue = CouponFaceValueEntity.newInstance(couponItem);
        couponEntity.total = couponItem.total;
        couponEntity.stock = couponItem.stock;
        couponEntity.startDate = couponItem.startDate;
        couponEntity.endDate = couponItem.endDate;
        couponEntity.obtain = CouponObtainConditionEntity.newInstance(couponItem);
        couponEntity.usage = CouponUsageEntity.newInstance(couponItem);
        couponEntity.wechatCard = CouponWechatCardEntity.newInstance(couponItem);

        // The flags come from the item's own checks rather than from the copied fields.
        couponEntity.isStockShort = couponItem.isStockShort();
        couponEntity.isAlreadySyncedToWechat = CouponItem.isSyncToWechat(couponItem);
        couponEntity.isInWechatReviewStatus = CouponItem.isInWechatReviewStatus(couponItem);

        return couponEntity;
    }

    /**
     * Primitive fields are compared first, without logging; then each reference field is compared
     * null-safely and the first mismatch is logged. For example, entities that are identical
     * except for title log "title changed" and return false, while a differing id returns false
     * silently.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass is not equal to a
        // plain CouponEntity.
        if (o == null || getClass() != o.getClass()) return false;

        CouponEntity that = (CouponEntity) o;

        if (id != that.id) return false;
        if (stock != that.stock) return false;
        if (total != that.total) return false;
        // Two nulls count as equal; a null against a value does not.
        if (endDate != null ? !endDate.equals(that.endDate) : that.endDate != null) {
            LogUtil.debug(TAG, "endDate changed");

            return false;
        }
        if (faceValue != null ? !faceValue.equals(that.faceValue) : that.faceValue != null) {
            LogUtil.debug(TAG, "faceValue changed");

            return false;
        }
        if (obtain != null ? !obtain.equals(that.obtain) : that.obtain != null) {
            LogUtil.debug(TAG, "obtain changed");

            return false;
        }
        if (startDate != null ? !startDate.equals(that.startDate) : that.startDate != null) {
            LogUtil.debug(TAG, "startDate changed");

            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null) {
            LogUtil.debug(TAG, "title changed");

            return false;
        }
        if (usage != null ? !usage.equals(that.usage) : that.usage != null) {
            LogUtil.debug(TAG, "usage changed");

            return false;
        }
        if (wechatCard != null ? !wechatCard.equals(that.wechatCard) : that.wechatCard != null) {
            LogUtil.debug(TAG, "wechatCard changed");

            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its two halves: id 5 gives 5, and id
        // 4294967296 gives 1.
        int result = (int) (id ^ (id >>> 32));
        // Multiplies by 31 for each field, over the same fields that equals checks, so equal
        // entities produce the same hash.
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (faceValue != null ? faceValue.hashCode() : 0);
        result = 31 * result + total;
        result = 31 * result + stock;
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        result = 31 * result + (obtain != null ? obtain.hashCode() : 0);
        result = 31 * result + (usage != null ? usage.hashCode() : 0);
        result = 31 * result + (wechatCard != null ? wechatCard.hashCode() : 0);
        return result;
    }

    /**
     * True only for a total above 0; stock is not considered.
     */
    public boolean isTotalValid() {
        return total > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order exactly; booleans are
        // written as a byte of 1 or 0.
        dest.writeInt(this.mode);
        dest.writeByte(this.canSyncWechat ? (byte) 1 : (byte) 0);
        dest.writeLong(this.id);
        dest.writeInt(this.total);
        dest.writeInt(this.stock);
        dest.writeByte(this.isStockShort ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAlreadySyncedToWechat ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isInWechatReviewStatus ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        // Nested parts are written together with their class names, so each one needs a matching
        // CREATOR to be read back.
        dest.writeParcelable(this.faceValue, 0);
        dest.writeParcelable(this.obtain, 0);
        dest.writeParcelable(this.usage, 0);
        dest.writeParcelable(this.wechatCard, 0);
        dest.writeParcelable(this.allOptions, 0);
    }

    protected CouponEntity(Parcel in) {
        this.mode = in.readInt();
        // Any nonzero byte reads as true.
        this.canSyncWechat = in.readByte() != 0;
        this.id = in.readLong();
        this.total = in.readInt();
        this.stock = in.readInt();
        this.isStockShort = in.readByte() != 0;
        this.isAlreadySyncedToWechat = in.readByte() != 0;
        this.isInWechatReviewStatus = in.readByte() != 0;
        this.title = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        // Each nested type's class loader lets the Parcel find its CREATOR; a part written as null
        // is read back as null.
        this.faceValue = in.readParcelable(CouponFaceValueEntity.class.getClassLoader());
        this.obtain = in.readParcelable(CouponObtainConditionEntity.class.getClassLoader());
        this.usage = in.readParcelable(CouponUsageEntity.class.getClassLoader());
        this.wechatCard = in.readParcelable(CouponWechatCardEntity.class.getClassLoader());
        this.allOptions = in.readParcelable(CouponAllOptionsEntity.class.getClassLoader());
    }

    /**
     * Parcelable requires this field; newArray supports typed arrays of entities.
     */
    public static final Creator<CouponEntity> CREATOR = new Creator<CouponEntity>() {
        @Override
        public CouponEntity createFromParcel(Parcel source) {
            return new CouponEntity(source);
        }

        @Override
        public CouponEntity[] newArray(int size) {
            return new CouponEntity[size];
        }
    };
}
