/*
 * Forwards any button click to listener.onClick2. A null listener turns the click into a no-op
 * apart from the dialog's own dismissal.
 */
package com.youzan.mobile.biz.wsc.utils;

import android.content.DialogInterface;

final class DialogUtils$8 implements DialogInterface.OnClickListener {
    DialogUtils.OnClickListener listener;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onClick2();
        }
    }
}
