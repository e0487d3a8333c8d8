package com.youzan.mobile.biz.wsc.constant;

/**
 * Goods item types as the server sends them in "item_type" (GoodsListEntity.itemType).
 */
public enum GoodType {
    NORMAL(0),
    FENXIAO(10),
    VIRTUAL(60),
    ECARD(61);

    private final int value;

    GoodType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
