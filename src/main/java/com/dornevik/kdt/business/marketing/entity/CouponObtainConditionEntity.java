/*
 * Gathers the conditions for claiming a coupon into one Parcelable built from a CouponItem: face
 * value, order minimum, member level, per-person limit, product tags and share flag. Each part is
 * built by its own newInstance. mode, canSyncWechat and allOptions are not set by newInstance and
 * keep their defaults or whatever the caller assigns. equals and hashCode look only at the share
 * flag, per-person limit, member level, order money and tags, so two conditions that differ only
 * in face value, mode, WeChat support or options compare equal. Nested parts are parceled with
 * writeParcelable and read back with matching class loaders in the same order.
 */
package com.dornevik.kdt.business.marketing.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornevik.kdt.medium.utils.CollectionUtils;

/**
 * @desc 优惠券领取条件
 */
public class CouponObtainConditionEntity implements Parcelable {
    /**
     * 优惠券面值
     */
    public CouponFaceValueEntity faceValue;
    /**
     * 获取方式
     */
    public int mode = 0;
    /**
     * 是否支持微信卡券
     */
    public boolean canSyncWechat = false;
    /**
     * 达到某订单金额
     */
    public CouponOrderMoneyEntity orderMoney = new CouponOrderMoneyEntity();
    /**
     * 用户先达到指定会员等级才能领取该优惠券
     */
    public CouponMemberLevelEntity memberLevel = new CouponMemberLevelEntity();
    /**
     * 每人限领
     */
    public int limitCountOnePerson = 0;
    /**
     * 优惠券可用商品标签
     */
    public CouponMarkTagEntity tagEntity = new CouponMarkTagEntity();
    /**
     * 优惠券能否被分享出去
     */
    public int couldShareLink = 1;
    /**
     * 优惠券全部选项
     */
    public CouponAllOptionsEntity allOptions;

    /**
     * The item must be non-null, because CouponMemberLevelEntity.newInstance and the field reads
     * here dereference it. Each default object is replaced by one derived from the item.
     */
    public static CouponObtainConditionEntity newInstance(CouponItem couponItem) {
        CouponObtainConditionEntity instance = new CouponObtainConditionEntity();
        instance.faceValue = CouponFaceValueEntity.newInstance(couponItem);
        instance.orderMoney = CouponOrderMoneyEntity.newInstance(couponItem);
        instance.memberLevel = CouponMemberLevelEntity.newInstance(couponItem);
        instance.limitCountOnePerson = couponItem.limitCountOnePerson;
        instance.tagEntity = CouponMarkTagEntity.newInstance(couponItem);
        instance.couldShareLink = couponItem.couldShareLink;

        return instance;
    }

    @Override
    public String toString() {
        return "CouponObtainConditionEntity{" +
                "faceValue=" + faceValue +
                ", mode=" + mode +
                ", orderMoney=" + orderMoney +
                ", memberLevel=" + memberLevel +
                ", limitCountOnePerson=" + limitCountOnePerson +
                ", tagEntity=" + tagEntity +
                ", couldShareLink=" + couldShareLink +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // The two int fields are checked first. The nested objects are then compared with their
        // own equals, and a null on both sides counts as equal.
        CouponObtainConditionEntity conditionEntity = (CouponObtainConditionEntity) o;

        // 比较能否分享
        if (couldShareLink != conditionEntity.couldShareLink) return false;

        // 比较每人限领数量
        if (limitCountOnePerson != conditionEntity.limitCountOnePerson) return false;

        // 比较领取所需的会员等级
        if (memberLevel != null ? !memberLevel.equals(conditionEntity.memberLevel) : conditionEntity.memberLevel != null)
            return false;

        // 比较领取所需的订单金额
        if (orderMoney != null ? !orderMoney.equals(conditionEntity.orderMoney) : conditionEntity.orderMoney != null) {
            return false;
        }

        // 判断优惠券可用商品标签是否相同
        return CollectionUtils.isEqual(tagEntity.tags, conditionEntity.tagEntity.tags);
    }

    @Override
    public int hashCode() {
        // Starts from 0 and folds in the same five fields that equals compares, with each null
        // part counting as 0.
        int result = 0;
        result = 31 * result + (orderMoney != null ? orderMoney.hashCode() : 0);
        result = 31 * result + (memberLevel != null ? memberLevel.hashCode() : 0);
        result = 31 * result + limitCountOnePerson;
        result = 31 * result + (tagEntity != null ? tagEntity.hashCode() : 0);
        result = 31 * result + couldShareLink;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each nested object's class name before its data. It writes a
        // null marker when the object is null, as allOptions is unless it has been set.
        dest.writeParcelable(this.faceValue, 0);
        dest.writeInt(this.mode);
        dest.writeByte(this.canSyncWechat ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.orderMoney, 0);
        dest.writeParcelable(this.memberLevel, 0);
        dest.writeInt(this.limitCountOnePerson);
        dest.writeParcelable(this.tagEntity, 0);
        dest.writeInt(this.couldShareLink);
        dest.writeParcelable(this.allOptions, 0);
    }

    public CouponObtainConditionEntity() {
    }

    protected CouponObtainConditionEntity(Parcel in) {
        // Each readParcelable needs the class loader of the expected type to resolve the recorded
        // class name; the order must match writeToParcel exactly.
        this.faceValue = in.readParcelable(CouponFaceValueEntity.class.getClassLoader());
        this.mode = in.readInt();
        this.canSyncWechat = in.readByte() != 0;
        this.orderMoney = in.readParcelable(CouponOrderMoneyEntity.class.getClassLoader());
        this.memberLevel = in.readParcelable(CouponMemberLevelEntity.class.getClassLoader());
        this.limitCountOnePerson = in.readInt();
        this.tagEntity = in.readParcelable(CouponMarkTagEntity.class.getClassLoader());
        this.couldShareLink = in.readInt();
        this.allOptions = in.readParcelable(CouponAllOptionsEntity.class.getClassLoader());
    }

    /**
     * Lets Android rebuild the whole condition, nested parts included, from a parcel.
     */
    public static final Creator<CouponObtainConditionEntity> CREATOR = new Creator<CouponObtainConditionEntity>() {
        @Override
        public CouponObtainConditionEntity createFromParcel(Parcel source) {
            return new CouponObtainConditionEntity(source);
        }

        @Override
        public CouponObtainConditionEntity[] newArray(int size) {
            return new CouponObtainConditionEntity[size];
        }
    };
}
