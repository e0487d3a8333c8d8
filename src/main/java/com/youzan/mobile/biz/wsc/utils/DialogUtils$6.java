/*
 * Show listener that recolors the dialog's positive and negative buttons once the dialog is
 * displayed, when those buttons exist. positiveColor and negativeColor are color resource ids
 * resolved through context. A value of 0 keeps the default color for that button, and a button
 * that getButton doesn't return is skipped.
 */
package com.youzan.mobile.biz.wsc.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

final class DialogUtils$6 implements DialogInterface.OnShowListener {
    AlertDialog dialog;

    Context context;

    int negativeColor;

    int positiveColor;

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        if (positiveBtn != null && positiveColor != 0) {
            positiveBtn.setTextColor(ContextCompat.getColor(context, positiveColor));
        }

        Button negBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negBtn != null && negativeColor != 0) {
            negBtn.setTextColor(ContextCompat.getColor(context, negativeColor));
        }
    }
}
