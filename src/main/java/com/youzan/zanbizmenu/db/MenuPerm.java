/*
 * Data holder for one menu-permission record. It has an empty constructor and one full constructor
 * that sets every field, children last. Apart from those, it has only getters and setters, with no
 * checks or parsing.
 */
package com.youzan.zanbizmenu.db;

public class MenuPerm {

    /**
     * A text id kept apart from the numeric menuItemId; nothing here ties the two together.
     */
    private String mId;
    /**
     * A boxed Long, so it can be null, unlike rootId, sort and parentId, which are primitive
     * longs.
     */
    private Long menuItemId;
    /**
     * Defaults to false when built with the empty constructor.
     */
    private boolean accessible;

    /**
     * Kept as a raw string; no code here parses it.
     */
    private String extProperties;
    /**
     * Primitive, so a missing value reads as 0 rather than null.
     */
    private long rootId;

    private String kdtId;
    private String adminId;

    private String bizCode;
    private String icon;

    private String menuItemKey;

    private String description;

    /**
     * Primitive long; it defaults to 0 when never set.
     */
    private long sort;
    private String version;

    private String url;
    /**
     * Primitive, so a record with no parent reads 0 unless set otherwise.
     */
    private long parentId;

    /**
     * An int code with no constraint here; it defaults to 0.
     */
    private int menuItemType;
    private String script;

    private String subtitle;
    private String name;

    private String category;

    /**
     * Leaves every String and Long null, accessible false, and the primitive numbers 0.
     */
    public MenuPerm() {

    }

    /**
     * Arguments are positional, and many neighbouring parameters are all String. Swapping two of
     * them, such as kdtId and adminId, still compiles and silently stores each in the other's
     * field. Callers must keep exactly this order.
     */
    public MenuPerm(String mId, Long menuItemId, boolean accessible, String extProperties, long rootId,
            String kdtId, String adminId, String bizCode, String icon, String menuItemKey,
            String description, long sort, String version, String url, long parentId,
            int menuItemType, String script, String subtitle, String name, String category,
            String children) {
        this.mId = mId;
        this.menuItemId = menuItemId;
        this.accessible = accessible;
        this.extProperties = extProperties;
        this.rootId = rootId;
        this.kdtId = kdtId;
        this.adminId = adminId;
        this.bizCode = bizCode;
        this.icon = icon;
        this.menuItemKey = menuItemKey;
        this.description = description;
        this.sort = sort;
        this.version = version;
        this.url = url;
        this.parentId = parentId;
        this.menuItemType = menuItemType;
        this.script = script;
        this.subtitle = subtitle;
        this.name = name;
        this.category = category;
        // Set last, to match its place at the end of the parameter list.
        this.children = children;
    }

    public String getMId() {
        return mId;
    }

    public void setMId(String mId) {
        this.mId = mId;
    }

    public Long getMenuItemId() {
        return menuItemId;
    }

    public void setMenuItemId(Long menuItemId) {
        this.menuItemId = menuItemId;
    }

    /**
     * Named getAccessible, not isAccessible, while the field is a primitive boolean.
     */
    public boolean getAccessible() {
        return accessible;
    }

    public void setAccessible(boolean accessible) {
        this.accessible = accessible;
    }

    public String getExtProperties() {
        return extProperties;
    }

    public void setExtProperties(String extProperties) {
        this.extProperties = extProperties;
    }

    public long getRootId() {
        return rootId;
    }

    public void setRootId(long rootId) {
        this.rootId = rootId;
    }

    public String getKdtId() {
        return kdtId;
    }

    public void setKdtId(String kdtId) {
        this.kdtId = kdtId;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMenuItemKey() {
        return menuItemKey;
    }

    public void setMenuItemKey(String menuItemKey) {
        this.menuItemKey = menuItemKey;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getMenuItemType() {
        return menuItemType;
    }

    public void setMenuItemType(int menuItemType) {
        this.menuItemType = menuItemType;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Public, unlike the other fields, so code can write it directly without setChildren. It holds
     * the children as one string; nothing here splits or parses it.
     */
    public String children;

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

}
