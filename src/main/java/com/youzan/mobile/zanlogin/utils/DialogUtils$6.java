package com.youzan.mobile.zanlogin.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

/**
 * Recolours the buttons in onShow, because getButton returns null until the dialog has been shown.
 */
final class DialogUtils$6 implements DialogInterface.OnShowListener {
    AlertDialog dialog;
    Context context;
    int negativeColor;
    int positiveColor;

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // -1 is DialogInterface.BUTTON_POSITIVE.
        Button positiveButton = this.dialog.getButton(-1);
        if (positiveButton != null) {
            int color = this.positiveColor;
            // 0 means keep the theme colour; any other value must be a colour resource id, not an
            // ARGB value.
            if (color != 0) {
                positiveButton.setTextColor(ContextCompat.getColor(this.context, color));
            }
        }
        // -2 is DialogInterface.BUTTON_NEGATIVE.
        Button negativeButton = this.dialog.getButton(-2);
        if (negativeButton != null) {
            int color = this.negativeColor;
            if (color != 0) {
                negativeButton.setTextColor(ContextCompat.getColor(this.context, color));
            }
        }
    }
}
