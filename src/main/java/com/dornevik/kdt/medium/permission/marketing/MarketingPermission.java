/*
 * Holds one boolean flag, false until set, read and written through a plain getter and setter.
 */
package com.dornevik.kdt.medium.permission.marketing;

/**
 * Marketing permissions.
 */
public class MarketingPermission {
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
