package com.dornevik.kdt.medium.permission.store;

/**
 * Store management permission
 */

public class StoreManagePermission {
    private boolean optionA;
    private boolean optionB;
    private boolean optionC;
    private boolean optionD;
    private boolean optionE;
    private boolean optionF;
    private boolean optionG;
    private boolean optionH;
    private boolean optionI;
    private boolean optionJ;

    public boolean getOptionC() {
        return optionC;
    }

    public boolean getOptionB() {
        return optionB;
    }

    public boolean getOptionA() {
        return optionA;
    }

    public boolean getOptionF() {
        return optionF;
    }

    public boolean getOptionE() {
        return optionE;
    }

    public boolean getOptionD() {
        return optionD;
    }

    public boolean getOptionH() {
        return optionH;
    }

    public boolean getOptionJ() {
        return optionJ;
    }

    public boolean getOptionG() {
        return optionG;
    }

    public boolean getOptionI() {
        return optionI;
    }

    public void grantPartial() {
        optionD = true;
        optionE = true;
        optionF = true;
        optionG = true;
        optionH = true;
        optionJ = true;
    }

    /**
     * Reuses grantPartial for the shared subset, so any flag added there also comes with grantAll.
     */
    public void grantAll() {
        optionC = true;
        optionA = true;
        optionB = true;
        grantPartial();
    }

    public StoreManagePermission setOptionF(boolean optionF) {
        this.optionF = optionF;
        return this;
    }

    public StoreManagePermission setOptionG(boolean optionG) {
        this.optionG = optionG;
        return this;
    }

    public StoreManagePermission setOptionI(boolean optionI) {
        this.optionI = optionI;
        return this;
    }

    /* Flags the role grants set by name (view, edit, manage), kept apart from the options. */
    private boolean viewEnabled;
    private boolean editEnabled;
    private boolean manageEnabled;

    public StoreManagePermission setViewEnabled(boolean viewEnabled) {
        this.viewEnabled = viewEnabled;
        return this;
    }

    public StoreManagePermission setEditEnabled(boolean editEnabled) {
        this.editEnabled = editEnabled;
        return this;
    }

    public StoreManagePermission setManageEnabled(boolean manageEnabled) {
        this.manageEnabled = manageEnabled;
        return this;
    }

    /** True for the staff of an outlet (network) store: their shop QR code is the outlet's. */
    private boolean outlet;

    public boolean isOutlet() {
        return outlet;
    }

    /** Same as {@link #isOutlet()}: the offline store's QR code title is shown. */
    public boolean isShowOfflineStore() {
        return isOutlet();
    }

    /**
     * The only writer of outlet: no grant sets it, so isOutlet and isShowOfflineStore stay false
     * until this is called with true.
     */
    public StoreManagePermission setOutlet(boolean outlet) {
        this.outlet = outlet;
        return this;
    }
}
