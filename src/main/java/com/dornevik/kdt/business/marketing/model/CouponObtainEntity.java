/*
 * Holds the rules for how a coupon can be obtained: member-level and member-card restrictions with
 * their id lists, a per-person take limit, share and public-display flags, and a list of fan tags.
 * Instances move between Android components as a Parcelable, and the Parcel constructor must read
 * fields in exactly the order writeToParcel writes them. equals and hashCode cover all eight
 * fields. Three join methods turn the id lists into comma-separated strings for callers that need
 * flat text.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Function:获取方式字段
 */

public class CouponObtainEntity implements Parcelable {
    /**
     * 必要条件，限制购买会员等级
     */
    private int customerLevelLimitType;
    /**
     * 限制的会员等级
     */
    private List<String> limitCustomerLevelIds;

    /**
     * 必要条件，限制购买会员卡
     */
    private int memberCardLimitType;
    /**
     * 限制的会员卡
     */
    private List<String> limitMemberCardIds;

    /**
     * 每人限领张数限制
     */
    private int userTakeNumLimit;

    /**
     * 允许分享领取
     * 允许：true
     * 不允许：false
     */
    private boolean isShareLimit;

    /**
     * 公开显示
     * 允许：true
     * 不允许：false
     */
    private boolean isPublicDisplay;

    /**
     * 选择标签粉丝
     */
    private List<CouponTagEntity> joinFansTagIds;

    /**
     * Leaves every int at 0, both flags false and all three lists null, so each join method
     * returns an empty string for such an instance.
     */
    public CouponObtainEntity() {
    }


    /**
     * Reads fields in the same order writeToParcel writes them, and changing one side alone shifts
     * every later read. A list written as null comes back null from createStringArrayList and
     * createTypedArrayList. A flag reads as true for any nonzero byte.
     */
    protected CouponObtainEntity(Parcel in) {
        customerLevelLimitType = in.readInt();
        limitCustomerLevelIds = in.createStringArrayList();
        memberCardLimitType = in.readInt();
        limitMemberCardIds = in.createStringArrayList();
        userTakeNumLimit = in.readInt();
        isShareLimit = in.readByte() != 0;
        isPublicDisplay = in.readByte() != 0;
        // Each tag is rebuilt through CouponTagEntity's own CREATOR, so that class's parcel format
        // must also stay in step.
        joinFansTagIds = in.createTypedArrayList(CouponTagEntity.CREATOR);
    }

    public static final Creator<CouponObtainEntity> CREATOR = new Creator<CouponObtainEntity>() {
        @Override
        public CouponObtainEntity createFromParcel(Parcel in) {
            return new CouponObtainEntity(in);
        }

        @Override
        public CouponObtainEntity[] newArray(int size) {
            return new CouponObtainEntity[size];
        }
    };

    /**
     * Copies field by field, but the three lists are shared by reference, so adding or removing
     * ids through either object changes both.
     */
    public CouponObtainEntity(CouponObtainEntity copy) {
        this.customerLevelLimitType = copy.customerLevelLimitType;
        this.limitCustomerLevelIds = copy.limitCustomerLevelIds;
        this.memberCardLimitType = copy.memberCardLimitType;
        this.limitMemberCardIds = copy.limitMemberCardIds;
        this.userTakeNumLimit = copy.userTakeNumLimit;
        this.isShareLimit = copy.isShareLimit;
        this.isPublicDisplay = copy.isPublicDisplay;
        this.joinFansTagIds = copy.joinFansTagIds;
    }

    /**
     * Two instances are equal only when all eight fields match. Lists compare with List.equals, so
     * element order matters, and a null list equals only another null list, not an empty one.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses an exact class check rather than instanceof, so a subclass instance never equals a
        // base instance.
        if (obj == null || CouponObtainEntity.class != obj.getClass()) {
            return false;
        }
        CouponObtainEntity couponObtainEntity = (CouponObtainEntity) obj;
        if (customerLevelLimitType != couponObtainEntity.customerLevelLimitType) {
            return false;
        }
        if (memberCardLimitType != couponObtainEntity.memberCardLimitType) {
            return false;
        }
        if (userTakeNumLimit != couponObtainEntity.userTakeNumLimit) {
            return false;
        }
        if (isShareLimit != couponObtainEntity.isShareLimit) {
            return false;
        }
        if (isPublicDisplay != couponObtainEntity.isPublicDisplay) {
            return false;
        }
        if (limitCustomerLevelIds != null ? !limitCustomerLevelIds.equals(couponObtainEntity.limitCustomerLevelIds) : couponObtainEntity.limitCustomerLevelIds != null) {
            return false;
        }
        if (limitMemberCardIds != null ? !limitMemberCardIds.equals(couponObtainEntity.limitMemberCardIds) : couponObtainEntity.limitMemberCardIds != null) {
            return false;
        }
        return joinFansTagIds != null ? joinFansTagIds.equals(couponObtainEntity.joinFansTagIds) : couponObtainEntity.joinFansTagIds == null;
    }

    /**
     * Combines the same eight fields as equals in a 31-multiplier chain, with null lists and false
     * flags adding 0. For example, userTakeNumLimit 2 with every other field zero, false or null
     * gives 2 times 31 cubed, which is 59582.
     */
    @Override
    public int hashCode() {
        int result = customerLevelLimitType;
        result = 31 * result + (limitCustomerLevelIds != null ? limitCustomerLevelIds.hashCode() : 0);
        result = 31 * result + memberCardLimitType;
        result = 31 * result + (limitMemberCardIds != null ? limitMemberCardIds.hashCode() : 0);
        result = 31 * result + userTakeNumLimit;
        result = 31 * result + (isShareLimit ? 1 : 0);
        result = 31 * result + (isPublicDisplay ? 1 : 0);
        result = 31 * result + (joinFansTagIds != null ? joinFansTagIds.hashCode() : 0);
        return result;
    }

    public int getCustomerLevelLimitType() {
        return customerLevelLimitType;
    }

    /**
     * Joins the tag ids from getTagId with commas and no spaces, so tags with ids 3 and 7 give
     * "3,7". A null or empty list gives an empty string.
     */
    public String getJoinFansTagIdJoinComma() {
        if (joinFansTagIds == null || joinFansTagIds.isEmpty()) {
            return "";
        }
        StringBuilder joinFansTagIdJoinComma = new StringBuilder();
        for (int i = 0; i < joinFansTagIds.size(); i++) {
            // The separator goes before every element but the first, so the result has no leading
            // or trailing comma.
            if (i > 0) {
                joinFansTagIdJoinComma.append(",");
            }
            joinFansTagIdJoinComma.append(joinFansTagIds.get(i).getTagId());
        }
        return joinFansTagIdJoinComma.toString();
    }

    public List<CouponTagEntity> getJoinFansTagIds() {
        return joinFansTagIds;
    }

    /**
     * Uses the same comma joining over the raw level ids, so ["a", "b"] gives "a,b" and a null or
     * empty list gives "".
     */
    public String getLimitCustomerLevelIdJoinComma() {
        if (limitCustomerLevelIds == null || limitCustomerLevelIds.isEmpty()) {
            return "";
        }
        StringBuilder limitCustomerLevelIdJoinComma = new StringBuilder();
        for (int i = 0; i < limitCustomerLevelIds.size(); i++) {
            if (i > 0) {
                limitCustomerLevelIdJoinComma.append(",");
            }
            limitCustomerLevelIdJoinComma.append(limitCustomerLevelIds.get(i));
        }
        return limitCustomerLevelIdJoinComma.toString();
    }

    public List<String> getLimitCustomerLevelIds() {
        return limitCustomerLevelIds;
    }

    public List<String> getLimitMemberCardIds() {
        return limitMemberCardIds;
    }

    /**
     * Joins the member card ids the same way, so a single id comes back alone with no comma.
     */
    public String getLimitmemberCardIdJoinComma() {
        if (limitMemberCardIds == null || limitMemberCardIds.isEmpty()) {
            return "";
        }
        StringBuilder limitmemberCardIdJoinComma = new StringBuilder();
        for (int i = 0; i < limitMemberCardIds.size(); i++) {
            if (i > 0) {
                limitmemberCardIdJoinComma.append(",");
            }
            limitmemberCardIdJoinComma.append(limitMemberCardIds.get(i));
        }
        return limitmemberCardIdJoinComma.toString();
    }

    public int getMemberCardLimitType() {
        return memberCardLimitType;
    }

    public int getUserTakeNumLimit() {
        return userTakeNumLimit;
    }

    public boolean isPublicDisplay() {
        return isPublicDisplay;
    }

    public boolean isShareLimit() {
        return isShareLimit;
    }

    public void setCustomerLevelLimitType(int customerLevelLimitType) {
        this.customerLevelLimitType = customerLevelLimitType;
    }

    public void setJoinFansTagIds(List<CouponTagEntity> joinFansTagIds) {
        this.joinFansTagIds = joinFansTagIds;
    }

    public void setLimitCustomerLevelIds(List<String> limitCustomerLevelIds) {
        this.limitCustomerLevelIds = limitCustomerLevelIds;
    }

    public void setLimitMemberCardIds(List<String> limitMemberCardIds) {
        this.limitMemberCardIds = limitMemberCardIds;
    }

    public void setMemberCardLimitType(int memberCardLimitType) {
        this.memberCardLimitType = memberCardLimitType;
    }

    public void setPublicDisplay(boolean publicDisplay) {
        isPublicDisplay = publicDisplay;
    }

    public void setShareLimit(boolean shareLimit) {
        isShareLimit = shareLimit;
    }

    public void setUserTakeNumLimit(int userTakeNumLimit) {
        this.userTakeNumLimit = userTakeNumLimit;
    }

    @Override
    public String toString() {
        return "CouponObtainEntity{" +
                "customerLevelLimitType=" + customerLevelLimitType +
                ", limitCustomerLevelIds=" + limitCustomerLevelIds +
                ", memberCardLimitType=" + memberCardLimitType +
                ", limitMemberCardIds=" + limitMemberCardIds +
                ", userTakeNumLimit=" + userTakeNumLimit +
                ", isShareLimit=" + isShareLimit +
                ", isPublicDisplay=" + isPublicDisplay +
                ", joinFansTagIds=" + joinFansTagIds +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the wire format: ints and lists alternate, then the two flags go as
     * single bytes (1 or 0), then the typed tag list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(customerLevelLimitType);
        dest.writeStringList(limitCustomerLevelIds);
        dest.writeInt(memberCardLimitType);
        dest.writeStringList(limitMemberCardIds);
        dest.writeInt(userTakeNumLimit);
        dest.writeByte((byte) (isShareLimit ? 1 : 0));
        dest.writeByte((byte) (isPublicDisplay ? 1 : 0));
        // writeTypedList calls each tag's writeToParcel, which pairs with createTypedArrayList on
        // the read side.
        dest.writeTypedList(joinFansTagIds);
    }
}
