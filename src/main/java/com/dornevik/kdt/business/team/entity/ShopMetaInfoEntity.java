/*
 * Holds kdtId, shopType and shopTopic. Only shopTopic has a getter and setter; the other two
 * private fields have none.
 */
package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

@Keep
public class ShopMetaInfoEntity {
    private long kdtId;

    private int shopType;

    private int shopTopic;

    public int getShopTopic() {
        return shopTopic;
    }

    public void setShopTopic(int shopTopic) {
        this.shopTopic = shopTopic;
    }
}
