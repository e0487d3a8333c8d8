/*
 * Entity for one menu item's status in one shop, stored in SHOP_PERM through ShopPermDao and read
 * back through the cache by getShopStatus.
 */
package com.youzan.bizperm;

import android.text.TextUtils;

public class ShopPerm {

    private Long id;
    private long menuItemId;
    private int status;
    private String ktdid;

    public ShopPerm() {
    }

    /**
     * Compares menuItemId, status and ktdid but never id, so a freshly converted entity equals a
     * stored row holding the same values.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof ShopPerm))
            return false;
        ShopPerm o = (ShopPerm) obj;
        if (menuItemId != o.menuItemId)
            return false;
        if (status != o.status)
            return false;
        return TextUtils.equals(ktdid, o.ktdid);
    }

    public Long getId() {
        return this.id;
    }

    public String getKtdid() {
        return this.ktdid;
    }

    public long getMenuItemId() {
        return this.menuItemId;
    }

    public int getStatus() {
        return this.status;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKtdid(String ktdid) {
        this.ktdid = ktdid;
    }

    public void setMenuItemId(long menuItemId) {
        this.menuItemId = menuItemId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Argument order matches the column order that ShopPermDao.readEntity reads.
     */
    public ShopPerm(Long id, long menuItemId, int status, String ktdid) {
        this.id = id;
        this.menuItemId = menuItemId;
        this.status = status;
        this.ktdid = ktdid;
    }

}
