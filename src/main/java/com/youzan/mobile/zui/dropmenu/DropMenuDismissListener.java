/*
 * Restores the Activity window to full opacity when the drop menu dimmed it, then passes the
 * popup's dismiss on to the menu's own dismiss listener, if any.
 */
package com.youzan.mobile.zui.dropmenu;

import android.app.Activity;
import android.widget.PopupWindow;

class DropMenuDismissListener implements PopupWindow.OnDismissListener {

    Activity activity;
    DropMenuView dropMenu;

    @Override
    public void onDismiss() {
        if (dropMenu.hasBg) {
            dropMenu.setWindowAlpha(activity.getWindow(), 1f);
        }
        if (dropMenu.dismissListener != null) {
            dropMenu.dismissListener.onDismiss();
        }
    }
}
