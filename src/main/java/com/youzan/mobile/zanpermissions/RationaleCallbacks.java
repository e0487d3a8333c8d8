package com.youzan.mobile.zanpermissions;

/**
 * The user's choice in a permission explanation dialog.
 */
public interface RationaleCallbacks {

    void onRationalePositive();

    void onRationaleNegative();
}
