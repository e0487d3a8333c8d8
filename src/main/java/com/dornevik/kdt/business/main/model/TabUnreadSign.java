/*
 * Badge state for one tab: whether it is shown, its unread count, and a sign type, all set once by
 * the constructor.
 */
package com.dornevik.kdt.business.main.model;

public class TabUnreadSign {
    public boolean visible;
    public int count;
    public int signType;

    public TabUnreadSign(boolean visible, int count, int signType) {
        this.visible = visible;
        this.count = count;
        this.signType = signType;
    }
}
