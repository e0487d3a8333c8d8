/*
 * Customer permissions: an on/off switch plus receive-list and profile rights, whose getters
 * return the nested objects themselves so that they can be granted in place.
 */
package com.dornevik.kdt.medium.permission.custom;

public class CustomPermission {
    private boolean enabled;
    private ReceiveListPermission receiveList = new ReceiveListPermission();
    private CustomProfilePermission profile = new CustomProfilePermission();

    public CustomPermission setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ReceiveListPermission getReceiveList() {
        return receiveList;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Turns the switch on and grants every nested right, including head control and the profile's
     * basic order rights, but not the profile's order-manage flag.
     */
    public CustomPermission grantFull() {
        this.enabled = true;
        this.receiveList.grantAll();
        this.profile.grantAll();
        return this;
    }

    public CustomProfilePermission getProfile() {
        return profile;
    }
}
