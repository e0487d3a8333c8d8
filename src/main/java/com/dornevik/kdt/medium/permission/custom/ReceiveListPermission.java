/*
 * Receive-list rights: view, edit and export flags plus nested head-control rights, which grantAll
 * switches on and grantBasic leaves alone.
 */
package com.dornevik.kdt.medium.permission.custom;

public class ReceiveListPermission {
    private boolean viewEnabled;
    private boolean editEnabled;
    private boolean exportEnabled;

    private HeadControllPermission headController = new HeadControllPermission();

    public ReceiveListPermission setExportEnabled(boolean exportEnabled) {
        this.exportEnabled = exportEnabled;
        return this;
    }

    public ReceiveListPermission setViewEnabled(boolean enabled) {
        this.viewEnabled = enabled;
        return this;
    }

    public ReceiveListPermission setEditEnabled(boolean enabled) {
        this.editEnabled = enabled;
        return this;
    }

    public HeadControllPermission getHeadController() {
        return headController;
    }

    /**
     * Full grant: the three list flags and all three head-control flags, which makes the user
     * manager report full access.
     */
    public ReceiveListPermission grantAll() {
        this.viewEnabled = true;
        this.editEnabled = true;
        this.exportEnabled = true;

        this.headController.setHeadView(true);
        this.headController.setHeadEdit(true);
        this.headController.setHeadManage(true);

        return this;
    }

    /**
     * Sets the same three list flags as grantAll but leaves head control untouched, so a role
     * given only this grant gains no full access from it.
     */
    public ReceiveListPermission grantBasic() {
        this.viewEnabled = true;
        this.editEnabled = true;
        this.exportEnabled = true;

        return this;
    }
}
