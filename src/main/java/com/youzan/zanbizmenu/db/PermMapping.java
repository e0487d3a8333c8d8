/*
 * Plain data holder pairing a menuItemKey string with a nullable Long groupId; PermMappingDao
 * fills it from rows of the perm_mapping table.
 */
package com.youzan.zanbizmenu.db;

public class PermMapping {
    public String menuItemKey;
    public Long groupId;
    public PermMapping(String menuItemKey, Long groupId) {
        this.menuItemKey = menuItemKey;
        this.groupId = groupId;
    }
 
    /**
     * Leaves both fields null.
     */
    public PermMapping() {
    }
 
    public Long getGroupId() {
        return this.groupId;
    }
 
    public String getMenuItemKey() {
        return this.menuItemKey;
    }
 
    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
    public void setMenuItemKey(String menuItemKey) {
        this.menuItemKey = menuItemKey;
    }
}
