/*
 * Button listener that forwards a click to listener.onClick2 when a listener was assigned,
 * ignoring both the dialog and which button was pressed.
 */
package com.youzan.mobile.biz.wsc.utils;

import android.content.DialogInterface;

final class DialogUtils$5 implements DialogInterface.OnClickListener {
    DialogUtils.OnClickListener listener;

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (listener != null) {
            listener.onClick2();
        }
    }
}
