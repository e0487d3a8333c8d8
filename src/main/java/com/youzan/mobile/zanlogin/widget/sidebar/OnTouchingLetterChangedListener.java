package com.youzan.mobile.zanlogin.widget.sidebar;

/**
 *  sidebar onTouchListener
 */
public interface OnTouchingLetterChangedListener {
    void onTouchingLetterChanged(String s);
}
