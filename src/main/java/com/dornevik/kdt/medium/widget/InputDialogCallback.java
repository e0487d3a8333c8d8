/*
 * Forwards a MaterialDialog text entry: it dismisses the dialog, then passes the input as a String
 * to the callback of inputDialog, if one is set; inputDialog must be assigned before input
 * arrives.
 */
package com.dornevik.kdt.medium.widget;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;

class InputDialogCallback implements MaterialDialog.InputCallback {
    ZanDialog.InputDialog inputDialog;

    @Override
    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
        dialog.dismiss();
        if (inputDialog.callback != null) {
            inputDialog.callback.onInput(input.toString());
        }
    }
}
