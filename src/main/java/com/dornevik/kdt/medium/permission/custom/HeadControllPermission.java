/*
 * Three head-control flags (view, edit and manage), each false until it is set, with a getter and
 * a chaining setter for each. The user manager reads the manage flag as full access.
 */
package com.dornevik.kdt.medium.permission.custom;

public class HeadControllPermission {
    private boolean headView;
    private boolean headEdit;
    private boolean headManage;

    public boolean isHeadView() {
        return headView;
    }

    public boolean isHeadEdit() {
        return headEdit;
    }

    public boolean isHeadManage() {
        return headManage;
    }

    public HeadControllPermission setHeadView(boolean headView) {
        this.headView = headView;
        return this;
    }

    public HeadControllPermission setHeadEdit(boolean headEdit) {
        this.headEdit = headEdit;
        return this;
    }

    public HeadControllPermission setHeadManage(boolean headManage) {
        this.headManage = headManage;
        return this;
    }
}
