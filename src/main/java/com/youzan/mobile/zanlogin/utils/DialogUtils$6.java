/*
 * Applies color resources to an AlertDialog's positive and negative buttons at the moment the
 * dialog is shown, using the context stored alongside the dialog.
 */
package com.youzan.mobile.zanlogin.utils;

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
        Button positiveButton = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // getButton returns null for a button the dialog does not have, so each button is checked
        // before it is colored.
        if (positiveButton != null) {
            int color = this.positiveColor;
            // Zero means no override, so the button keeps its theme color; any other value is
            // treated as a color resource id.
            if (color != 0) {
                positiveButton.setTextColor(ContextCompat.getColor(this.context, color));
            }
        }
        Button negativeButton = this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            int color = this.negativeColor;
            if (color != 0) {
                negativeButton.setTextColor(ContextCompat.getColor(this.context, color));
            }
        }
    }
}
