/*
 * Colors an AlertDialog's positive and negative button text once the dialog is shown; it must be
 * registered as the dialog's show listener with its fields set beforehand.
 */
package com.dornevik.kdt.core.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

final class DialogButtonColorListener implements DialogInterface.OnShowListener {
    /**
     * Package-private fields set by the creator; the two colors are color resource ids, resolved
     * through ContextCompat.
     */
    Context context;
    AlertDialog dialog;
    int positiveColor;
    int negativeColor;

    @Override public void onShow(DialogInterface dialogInterface) {
        Button positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Buttons are looked up here because getButton returns them only after the dialog is
        // created; a color of 0 leaves that button's default color.
        if (positiveBtn != null && positiveColor != 0) {
            positiveBtn.setTextColor(ContextCompat.getColor(context, positiveColor));
        }
        Button negativeBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negativeBtn != null && negativeColor != 0) {
            negativeBtn.setTextColor(ContextCompat.getColor(context, negativeColor));
        }
    }
}
