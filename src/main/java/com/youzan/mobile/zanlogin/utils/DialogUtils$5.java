/*
 * Turns a platform dialog click into a call on the stored DialogUtils.OnClickListener; a null
 * listener makes the click a no-op.
 */
package com.youzan.mobile.zanlogin.utils;

import android.content.DialogInterface;

final class DialogUtils$5 implements android.content.DialogInterface.OnClickListener {
    DialogUtils.OnClickListener listener;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        DialogUtils.OnClickListener onClickListener = this.listener;
        if (onClickListener != null) {
            onClickListener.onClick();
        }
    }
}
