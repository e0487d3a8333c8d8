/*
 * Holds one permission row: an id key, a group id, a permission name, a business name and a
 * permissions string. BizPermsDao uses its getters and setters to map it to the BIZ_PERMS table.
 * equals compares every field except id, so two rows stored under different keys can still count
 * as equal.
 */
package com.youzan.bizperm;

import android.text.TextUtils;

public class BizPerms {
    private Long id;

    private Long groupID;

    private String permName;

    private String biz;

    private String permissions;
    /**
     * Parameter order matches the column order that BizPermsDao.readEntity reads: id, groupID,
     * permName, biz, permissions.
     */
    public BizPerms(Long id, Long groupID, String permName, String biz,
            String permissions) {
        this.id = id;
        this.groupID = groupID;
        this.permName = permName;
        this.biz = biz;
        this.permissions = permissions;
    }
    public BizPerms() {
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof BizPerms)) {
            return false;
        }

        BizPerms that = (BizPerms)o;

        // Two null groupIDs count as equal; a null one and a set one do not.
        if (this.groupID != null) {
            if (that.groupID == null) {
                return false;
            } else if (!this.groupID.equals(that.groupID)) {
                return false;
            }
        } else if (that.groupID != null){
            return false;
        }

        // TextUtils.equals treats two nulls as equal and otherwise compares the string contents.
        if (!TextUtils.equals(this.permName, that.permName)) {
            return false;
        }

        if (!TextUtils.equals(this.biz, that.biz)) {
            return false;
        }

        if (!TextUtils.equals(this.permissions, that.permissions)) {
            return false;
        }

        return true;
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public Long getGroupID() {
        return this.groupID;
    }
    public void setGroupID(Long groupID) {
        this.groupID = groupID;
    }
    public String getPermName() {
        return this.permName;
    }
    public void setPermName(String permName) {
        this.permName = permName;
    }
    public String getBiz() {
        return this.biz;
    }
    public void setBiz(String biz) {
        this.biz = biz;
    }
    public String getPermissions() {
        return this.permissions;
    }
    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }
}
