/*
 * Holds the id of an edited shop address; the no-argument constructor leaves the id at 0.
 */
package com.dornevik.kdt.business.team.event;

import android.support.annotation.Keep;

/**
 * description: 编辑店铺地址
 */
@Keep
public class ShopAddressEvent {
    public long id = 0;

    public ShopAddressEvent() {}

    public ShopAddressEvent(long id) {
        this.id = id;
    }
}
