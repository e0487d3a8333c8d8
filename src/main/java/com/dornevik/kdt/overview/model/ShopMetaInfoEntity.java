/*
 * Keeps shop type, ID and topic as private fields. Only the topic can be read or set through
 * methods.
 */
package com.dornevik.kdt.overview.model;

import android.support.annotation.Keep;

@Keep
public class ShopMetaInfoEntity {

    private int shopType;//店铺类型

    private long kdtId;//kdt_id

    private int shopTopic;//店铺定位

    public int getShopTopic() {
        return shopTopic;
    }

    public void setShopTopic(int shopTopic) {
        this.shopTopic = shopTopic;
    }
}
