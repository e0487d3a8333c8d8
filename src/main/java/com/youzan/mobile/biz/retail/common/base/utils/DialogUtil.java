/*
 * Wraps AlertDialog.Builder for two kinds of dialog: buildDialog returns a dialog around a
 * caller's view for the caller to show, and showDialog shows a text message at once. In both, a
 * null title, message or button text leaves that part out, and cancelable governs both the back
 * key and taps outside the dialog.
 */
package com.youzan.mobile.biz.retail.common.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class DialogUtil {

    /**
     * Builds (without showing) a dialog around view, with the given buttons; a null text leaves
     * that part out.
     */
    public static Dialog buildDialog(Activity activity, View view, String title, String positiveText,
                                     String negativeText, DialogInterface.OnClickListener positiveListener,
                                     DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        // The view is the dialog's whole body; the builder is given no message text.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(view).setCancelable(cancelable);
        if (title != null) {
            builder.setTitle(title);
        }
        if (positiveText != null) {
            // A null listener still gives a button that closes the dialog when pressed.
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        AlertDialog dialog = builder.create();
        // The builder's cancelable flag covers the back key only, so outside taps are set here to
        // follow the same flag.
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * Shows a message dialog with the given buttons; a null text leaves that part out.
     */
    public static Dialog showDialog(Context context, String title, String message, String positiveText,
                                    String negativeText, DialogInterface.OnClickListener positiveListener,
                                    DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        // Shown before returning, so the caller gets a visible dialog it can dismiss later; the
        // context has to be able to host a dialog window, such as an Activity.
        dialog.show();
        return dialog;
    }
}
