/*
 * Lists verification kinds, each pairing a numeric type code with a display name; only the code
 * has a getter, and the phone kind uses -1.
 */
package com.dornevik.kdt.business.verification.constant;

public enum VerifyTypeEnum {
    VERIFY_TYPE_VIRTUAL_TICKET(1, "电子卡券"),
    VERIFY_TYPE_COUPON(2, "优惠券"),
    VERIFY_TYPE_SELF_FETCH(4, "自提"),
    VERIFY_TYPE_VIRTUAL_ORDER(5, "虚拟商品兑换码"),
    VERIFY_TYPE_MEMBER_CARD(7, "会员卡"),
    VERIFY_TYPE_BENEFIT_VERIFICATION(8, "权益核销"),
    VERIFY_TYPE_PHONE(-1, "手机号核销");

    private int type;
    private String name;

    VerifyTypeEnum(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

}
