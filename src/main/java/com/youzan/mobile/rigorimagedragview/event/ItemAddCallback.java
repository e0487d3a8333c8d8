/*
 * Callback with no arguments, passed to the grid adapter for add actions.
 */
package com.youzan.mobile.rigorimagedragview.event;

public interface ItemAddCallback {
    void onItemAdd();
}
