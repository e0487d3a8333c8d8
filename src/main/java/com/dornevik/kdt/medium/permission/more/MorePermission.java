/*
 * Holds one private boolean flag, written through setEnabled, with no getter.
 */
package com.dornevik.kdt.medium.permission.more;

public class MorePermission {

    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
