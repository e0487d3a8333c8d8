/*
 * Entity for one staff member's permission mask within a bid and biz. PermVerifier's refresh
 * stores it, and hasPermissions reads its permissions string back from the cache and tests it
 * against the requested groups' masks.
 */
package com.youzan.bizperm;

import android.text.TextUtils;

public class StaffPerm {

    private Long id;
    private String staffId;
    private String bid;
    private String biz;
    /**
     * Comma-separated text that hasPermissions parses into a long[] bitmask.
     */
    private String permissions;

    public StaffPerm(Long id, String staffId, String bid, String biz, String permissions) {
        this.id = id;
        this.staffId = staffId;
        this.bid = bid;
        this.biz = biz;
        this.permissions = permissions;
    }

    /**
     * Unlike ShopPerm, equality also requires equal ids, so an unsaved entity never equals a
     * stored row with the same values.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof StaffPerm))
            return false;
        StaffPerm o = (StaffPerm) obj;
        // Both ids null counts as a match; exactly one null counts as a mismatch.
        if (id != null) {
            if (o.id == null)
                return false;
            if (!id.equals(o.id))
                return false;
        } else {
            if (o.id != null)
                return false;
        }
        if (!TextUtils.equals(staffId, o.staffId))
            return false;
        if (!TextUtils.equals(bid, o.bid))
            return false;
        if (!TextUtils.equals(biz, o.biz))
            return false;
        return TextUtils.equals(permissions, o.permissions);
    }

    public String getBid() {
        return this.bid;
    }

    public String getBiz() {
        return this.biz;
    }

    public Long getId() {
        return this.id;
    }

    public String getPermissions() {
        return this.permissions;
    }

    public String getStaffId() {
        return this.staffId;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public StaffPerm() {
    }

}
