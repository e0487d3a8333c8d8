/*
 * Holds three independent asset flags, all false until set. Each setter returns this, so calls can
 * be chained.
 */
package com.dornevik.kdt.medium.permission.store;

/**
 * Asset management permission
 */

public class AssetManagePermission {
    private boolean optionA;
    private boolean optionB;

    public boolean getOptionB() {
        return optionB;
    }

    public boolean getOptionA() {
        return optionA;
    }

    /**
     * Options B and A are the two flags StoreTabPermission.grantFull switches on in one chain;
     * grantBasic leaves both false.
     */
    public AssetManagePermission setOptionB(boolean optionB) {
        this.optionB = optionB;
        return this;
    }

    public AssetManagePermission setOptionA(boolean optionA) {
        this.optionA = optionA;
        return this;
    }

    /** View-only asset access (finance role), apart from the two options. */
    private boolean viewEnabled;

    public AssetManagePermission setViewEnabled(boolean viewEnabled) {
        this.viewEnabled = viewEnabled;
        return this;
    }
}
