/*
 * Receives the index letter that a finger has moved onto in SideBarView.
 */
package com.youzan.mobile.support.wsc.impl.account.wsc.component;

public interface OnTouchingLetterChangedListener {
    void onTouchingLetterChanged(String letter);
}
