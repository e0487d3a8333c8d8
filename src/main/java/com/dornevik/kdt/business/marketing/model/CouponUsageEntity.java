/*
 * Holds a coupon's usage settings (mode, expiry reminder, original-price option, product range and
 * goods ids, description, sync flags, isOngoing and id) and moves them as a Parcelable. equals and
 * hashCode look only at the reminder, original-price, range, goods, description and id fields. Two
 * instances therefore stay equal when only mode, the sync flags or isOngoing differ.
 * goodsListEquals lets a null goods list match an empty one.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:玩法字段
 */
public class CouponUsageEntity implements Parcelable {

    /**
     * 仅仅代金券才有这个值
     * 0:满减
     * 1:折扣
     * 2:免单
     */
    public int mode = 0;

    /**
     * 是否可以通过微信发券
     */
    public boolean canSyncWechat = false;

    /**
     * 失效提示信息
     * default:
     * 0:不提示
     * 1:提示
     * 2:提示一次并永久成功
     */
    public int shouldNotifyBeforeExpired = 1;

    /**
     * 商品原价是否可以购买
     * 0不可以使用增长店铺的优惠
     * 1可以使用增长店铺的优惠, 默认情况, 单选框的结果
     */
    public int buyInOriginalPrice;


    /**
     * 全部商品：type=0
     * 仅限购买:type=1,需要指定商品
     */
    public String rangeType;

    /**
     * 商品条件
     */
    public List<Long> goodsList = new ArrayList<>();

    /**
     * 优惠券描述,空时"不写"默认"优惠券"
     */
    public String description = "";

    public boolean isAlreadySyncedToWechat;

    /**
     * 是否是线上优惠券
     * 0对应editText的"增长获客管理后台"
     * 1对应editText的"平台后台"
     */
    public int isOngoing;

    /**
     * 优惠券id
     * 没有传 0
     */
    public long id;

    /**
     * Keeps the field defaults: mode 0, reminder 1, an empty goods list and an empty description,
     * while rangeType stays null.
     */
    public CouponUsageEntity() {

    }

    /**
     * Reads in writeToParcel's order. readList appends into the list made by the field initializer
     * rather than replacing it, so goodsList is never null after unparceling.
     */
    protected CouponUsageEntity(Parcel in) {
        mode = in.readInt();
        canSyncWechat = in.readByte() != 0;
        shouldNotifyBeforeExpired = in.readInt();
        buyInOriginalPrice = in.readInt();
        in.readList(goodsList, null);
        description = in.readString();
        rangeType = in.readString();
        isAlreadySyncedToWechat = in.readByte() != 0;
        isOngoing = in.readInt();
        id = in.readLong();
    }

    public static final Creator<CouponUsageEntity> CREATOR = new Creator<CouponUsageEntity>() {
        @Override
        public CouponUsageEntity createFromParcel(Parcel in) {
            return new CouponUsageEntity(in);
        }

        @Override
        public CouponUsageEntity[] newArray(int size) {
            return new CouponUsageEntity[size];
        }
    };

    /**
     * Null and empty lists count as equal. Otherwise both lists need the same size and equal
     * elements in the same order: [1, 2] against [1, 2] gives true, [1, 2] against [2, 1] gives
     * false, and null against [] gives true.
     */
    public static boolean goodsListEquals(List<Long> list1, List<Long> list2) {
        boolean empty1 = list1 == null || list1.isEmpty();
        boolean empty2 = list2 == null || list2.isEmpty();
        if (empty1 && empty2) {
            return true;
        }
        if (!empty1 && !empty2) {
            int size = list1.size();
            if (size != list2.size()) {
                return false;
            }
            for (int i = 0; i < size; i++) {
                if (!list1.get(i).equals(list2.get(i))) {
                    return false;
                }
            }
            return true;
        }
        // Reached when exactly one side is null or empty, as in [] against [5].
        return false;
    }

    /**
     * Skips mode, canSyncWechat, isAlreadySyncedToWechat and isOngoing, and hashCode skips the
     * same fields, so the two stay consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses an exact class comparison, so a subclass instance never equals this class.
        if (obj == null || CouponUsageEntity.class != obj.getClass()) {
            return false;
        }
        CouponUsageEntity couponUsageEntity = (CouponUsageEntity) obj;
        if (buyInOriginalPrice != couponUsageEntity.buyInOriginalPrice) {
            return false;
        }
        if (shouldNotifyBeforeExpired != couponUsageEntity.shouldNotifyBeforeExpired) {
            return false;
        }
        if (description != null ? !description.equals(couponUsageEntity.description) : couponUsageEntity.description != null) {
            return false;
        }
        if (rangeType != null ? !rangeType.equals(couponUsageEntity.rangeType) : couponUsageEntity.rangeType != null) {
            return false;
        }

        if (!goodsListEquals(goodsList, couponUsageEntity.goodsList)) {
            return false;
        }

        return id == couponUsageEntity.id;
    }

    /**
     * hashCode uses only the fields that equals checks, and null and empty goodsList hash the
     * same, as equals treats them as the same.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + shouldNotifyBeforeExpired;
        result = 31 * result + buyInOriginalPrice;
        result = 31 * result + (goodsList != null && !goodsList.isEmpty() ? goodsList.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (rangeType != null ? rangeType.hashCode() : 0);
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, the same value
        // Long.hashCode gives, so id 5 contributes 5.
        result = 31 * result + (int) (id ^ (id >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "CouponUsageEntity{" +
                "mode=" + mode +
                ", canSyncWechat=" + canSyncWechat +
                ", shouldNotifyBeforeExpired=" + shouldNotifyBeforeExpired +
                ", buyInOriginalPrice=" + buyInOriginalPrice +
                ", goodsList=" + goodsList +
                ", description='" + description + '\'' +
                ", isAlreadySyncedToWechat=" + isAlreadySyncedToWechat +
                ", isOngoing=" + isOngoing +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format and must match the Parcel constructor. goodsList
     * goes through writeList and comes back through readList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeByte((byte) (canSyncWechat ? 1 : 0));
        dest.writeInt(shouldNotifyBeforeExpired);
        dest.writeInt(buyInOriginalPrice);
        dest.writeList(goodsList);
        dest.writeString(description);
        dest.writeString(rangeType);
        dest.writeByte((byte) (isAlreadySyncedToWechat ? 1 : 0));
        dest.writeInt(isOngoing);
        dest.writeLong(id);
    }
}
