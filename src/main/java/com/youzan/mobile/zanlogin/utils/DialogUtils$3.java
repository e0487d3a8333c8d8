/*
 * Adapts a platform dialog button click to the no-argument DialogUtils.OnClickListener; when
 * listener is null, the click does nothing.
 */
package com.youzan.mobile.zanlogin.utils;

import android.content.DialogInterface;

final class DialogUtils$3 implements android.content.DialogInterface.OnClickListener {
    DialogUtils.OnClickListener listener;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        DialogUtils.OnClickListener onClickListener = this.listener;
        if (onClickListener != null) {
            onClickListener.onClick();
        }
    }
}
