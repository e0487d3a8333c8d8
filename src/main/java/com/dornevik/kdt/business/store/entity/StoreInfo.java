package com.dornevik.kdt.business.store.entity;

/**
 * What the store screens share while the app runs: whether the shop is on the white list for
 * business-hour settings, read once by the store list and used by the store detail.
 */
public class StoreInfo {

    private static final StoreInfo INSTANCE = new StoreInfo();

    private volatile boolean inWhiteList;

    private StoreInfo() {
    }

    public static StoreInfo getInstance() {
        return INSTANCE;
    }

    public boolean getInWhiteList() {
        return inWhiteList;
    }

    public void setInWhiteList(boolean inWhiteList) {
        this.inWhiteList = inWhiteList;
    }
}
