/*
 * Pairs a list of ServerActionModel menu entries with one StoreInfoItem. Neither field has a
 * serialized-name annotation, so reflective mapping uses the keys menu and shop, and each stays
 * null if absent.
 */
package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

import com.dornevik.kdt.core.remote.action.ServerActionModel;

import java.util.List;

@Keep
public class ShopInfoEntity {
    private List<ServerActionModel> menu;

    private StoreInfoItem shop;

    public List<ServerActionModel> getMenu() {
        return menu;
    }

    public void setMenu(List<ServerActionModel> menu) {
        this.menu = menu;
    }

    public StoreInfoItem getShop() {
        return shop;
    }

    public void setShop(StoreInfoItem shop) {
        this.shop = shop;
    }
}
