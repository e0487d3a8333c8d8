/*
 * Holds one verification flag, false until set; StoreTabPermission.grantBasic sets it true through
 * the chaining setter.
 */
package com.dornevik.kdt.medium.permission.store;

/**
 * Verification management permission
 */

public class VerifyManagePermission {
    private boolean verified;

    public boolean getVerified() {
        return verified;
    }

    public VerifyManagePermission setVerified(boolean verified) {
        this.verified = verified;
        return this;
    }
}
