/*
 * Holds the four permission groups a role grants: store tab, customer, marketing and more. Each
 * field starts as a new object, so the getters give non-null values until a setter stores null.
 * The getters return the stored objects themselves, so callers grant rights by changing them in
 * place. The setters return this so that calls can be chained.
 */
package com.dornevik.kdt.medium.permission;

import com.dornevik.kdt.medium.permission.custom.CustomPermission;
import com.dornevik.kdt.medium.permission.marketing.MarketingPermission;
import com.dornevik.kdt.medium.permission.more.MorePermission;
import com.dornevik.kdt.medium.permission.store.StoreTabPermission;

public class FullPermission {
    private StoreTabPermission storeTab = new StoreTabPermission();
    private CustomPermission custom = new CustomPermission();
    private MarketingPermission marketing = new MarketingPermission();
    private MorePermission more = new MorePermission();

    /**
     * Replaces the stored group; passing back the object that getStoreTab returned, as the role
     * builder does, leaves the state as it was.
     */
    public FullPermission setStoreTab(StoreTabPermission storeTab) {
        this.storeTab = storeTab;
        return this;
    }

    public MarketingPermission getMarketing() {
        return marketing;
    }

    public MorePermission getMore() {
        return more;
    }

    public StoreTabPermission getStoreTab() {
        return storeTab;
    }

    public CustomPermission getCustom() {
        return custom;
    }

    public FullPermission setCustom(CustomPermission custom) {
        this.custom = custom;
        return this;
    }

    public FullPermission setMarketing(MarketingPermission marketing) {
        this.marketing = marketing;
        return this;
    }

    public FullPermission setMore(MorePermission more) {
        this.more = more;
        return this;
    }

    /** Same as {@link #getStoreTab()}. */
    public StoreTabPermission getStoreTabPermission() {
        return storeTab;
    }

    /** Same as {@link #getMarketing()}. */
    public MarketingPermission getMarketingPermission() {
        return marketing;
    }

    /** Same as {@link #getCustom()}. */
    public CustomPermission getCustomPermission() {
        return custom;
    }
}
