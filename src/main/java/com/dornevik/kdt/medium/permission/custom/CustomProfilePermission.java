/*
 * Six profile rights, each false until it is set, plus nested order rights. Every setter returns
 * this so that calls can be chained. A chain can end with getOrderPermission to continue on the
 * order rights, as the pre-sales grant does.
 */
package com.dornevik.kdt.medium.permission.custom;

public class CustomProfilePermission {
    private boolean profileView;
    private boolean profileEdit;
    private boolean profileExport;
    private boolean profileDelete;
    private boolean profileManage;

    private boolean profileAudit;

    /**
     * Created together with the profile and never replaced, so getOrderPermission never returns
     * null.
     */
    private OrderPermission orderPermission = new OrderPermission();

    public boolean isProfileExport() {
        return profileExport;
    }

    public OrderPermission getOrderPermission() {
        return orderPermission;
    }

    public CustomProfilePermission setProfileDelete(boolean profileDelete) {
        this.profileDelete = profileDelete;
        return this;
    }

    public CustomProfilePermission setProfileEdit(boolean profileEdit) {
        this.profileEdit = profileEdit;
        return this;
    }

    public boolean isProfileEdit() {
        return profileEdit;
    }

    public CustomProfilePermission setProfileView(boolean profileView) {
        this.profileView = profileView;
        return this;
    }

    public CustomProfilePermission setProfileExport(boolean profileExport) {
        this.profileExport = profileExport;
        return this;
    }

    public CustomProfilePermission setProfileAudit(boolean profileAudit) {
        this.profileAudit = profileAudit;
        return this;
    }

    public boolean isProfileAudit() {
        return profileAudit;
    }

    public boolean isProfileDelete() {
        return profileDelete;
    }

    public CustomProfilePermission setProfileManage(boolean profileManage) {
        this.profileManage = profileManage;
        return this;
    }

    /**
     * Sets all six flags and also the order view, edit and export rights; order manage and the
     * order enabled switch keep their values. Because edit becomes true and nothing here clears
     * it, the order rights no longer read as restricted (restricted means enabled without edit).
     */
    public CustomProfilePermission grantAll() {
        this.profileView = true;
        this.profileEdit = true;
        this.profileExport = true;
        this.profileDelete = true;
        this.profileManage = true;
        this.profileAudit = true;
        this.orderPermission.grantBasic();
        return this;
    }
}
