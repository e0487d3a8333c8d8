/*
 * Builds AlertDialogs for message, confirm and choice prompts. The one-button, confirm and choice
 * methods resolve string resources and forward to the private show, which drops a null context,
 * adds a title only when it is non-empty and attaches buttons through addButtons.
 * buildCustomViewDialog shares addButtons but returns its dialog unshown, while the list dialogs
 * build their own AlertDialog directly. Each button calls its DialogListener's onClick, which
 * falls through to onConfirm and then onPositiveClick unless one of them is overridden.
 */
package com.dornevik.kdt.core.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ArrayRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

/**
 * Alert, confirm and choice dialogs of the goods, headline and overview screens.
 * A button whose text is empty is left out; a button with a listener calls it, then the dialog closes.
 */
public class DialogUtil {

    /**
     * Button callback. Callers override whichever of the three names they use: a click runs
     * {@link #onClick()}, which by default runs {@link #onConfirm()}, which runs {@link #onPositiveClick()}.
     */
    public static abstract class DialogListener {
        /**
         * Overriding onClick bypasses onConfirm and onPositiveClick; overriding only
         * onPositiveClick still runs on a click.
         */
        public void onClick() {
            onConfirm();
        }

        public void onConfirm() {
            onPositiveClick();
        }

        /**
         * Empty by default, so a listener that overrides nothing only lets the dialog close.
         */
        public void onPositiveClick() {
        }
    }

    // ---- one button ----

    public static void showAlert(Context context, @StringRes int message, @StringRes int button, boolean cancelable) {
        // No title, no negative button and no listener, so the single button only closes the
        // dialog.
        show(context, null, context.getString(message), context.getString(button), null, null, null, cancelable);
    }

    public static void showAlert(Context context, String message, @StringRes int button, boolean cancelable) {
        show(context, null, message, context.getString(button), null, null, null, cancelable);
    }

    public static void showAlertWithListener(Context context, @StringRes int message, @StringRes int button,
                                             DialogListener listener, boolean cancelable) {
        // The listener runs when the only button is tapped.
        show(context, null, context.getString(message), context.getString(button), null, listener, null, cancelable);
    }

    public static void showMessage(Context context, @StringRes int message, @StringRes int button, boolean cancelable) {
        // The showMessage, showMessageDialog, showDialog and showTipDialog variants below are all
        // the same one-button dialog as showAlert or showAlertWithListener.
        showAlert(context, message, button, cancelable);
    }

    public static void showMessageDialog(Context context, @StringRes int message, @StringRes int button,
                                         boolean cancelable) {
        showAlert(context, message, button, cancelable);
    }

    public static void showMessageDialog(Context context, String message, @StringRes int button, boolean cancelable) {
        showAlert(context, message, button, cancelable);
    }

    public static void showMessageDialog(Context context, @StringRes int message, @StringRes int button,
                                         DialogListener listener, boolean cancelable) {
        showAlertWithListener(context, message, button, listener, cancelable);
    }

    public static void showDialog(Context context, @StringRes int message, @StringRes int button, boolean cancelable) {
        showAlert(context, message, button, cancelable);
    }

    public static void showDialog(Context context, String message, @StringRes int button, boolean cancelable) {
        showAlert(context, message, button, cancelable);
    }

    public static void showTipDialog(Context context, @StringRes int message, @StringRes int button, boolean cancelable) {
        showAlert(context, message, button, cancelable);
    }

    public static void showOneButtonDialog(Context context, String message, String button, DialogListener listener,
                                           boolean cancelable) {
        // Texts are used as given; a null or empty button text gives a dialog with no button at
        // all.
        show(context, null, message, button, null, listener, null, cancelable);
    }

    // ---- confirm: a positive button and a cancel button ----

    public static void showConfirm(Context context, @StringRes int message, @StringRes int positive,
                                   DialogListener listener, boolean cancelable) {
        // Same dialog as showConfirmDialog with resource ids.
        showConfirmDialog(context, message, positive, listener, cancelable);
    }

    public static void showConfirm(Context context, CharSequence message, String positive, String negative,
                                   DialogListener positiveListener, DialogListener negativeListener,
                                   boolean cancelable) {
        // The caller picks the negative text; an empty one leaves a single positive button.
        show(context, null, message, positive, negative, positiveListener, negativeListener, cancelable);
    }

    public static void showConfirmDialog(Context context, @StringRes int message, @StringRes int positive,
                                         DialogListener listener, boolean cancelable) {
        showConfirmDialog(context, context.getString(message), context.getString(positive), listener, cancelable);
    }

    public static void showConfirmDialog(Context context, String message, String positive, DialogListener listener,
                                         boolean cancelable) {
        // The negative button uses the platform's cancel text and has no listener, so it only
        // closes the dialog.
        show(context, null, message, positive, context.getString(android.R.string.cancel), listener, null,
                cancelable);
    }

    public static void showConfirmDialog(Context context, String title, String message, String positive,
                                         DialogListener listener, boolean cancelable) {
        // Same as above with a title, which is shown only when non-empty.
        show(context, title, message, positive, context.getString(android.R.string.cancel), listener, null,
                cancelable);
    }

    public static void showConfirmDialog(Context context, String message, String positive, String negative,
                                         DialogListener positiveListener, DialogListener negativeListener,
                                         boolean cancelable) {
        show(context, null, message, positive, negative, positiveListener, negativeListener, cancelable);
    }

    public static void showConfirmDialog(Context context, @StringRes int title, String message,
                                         @StringRes int positive, @StringRes int negative,
                                         DialogListener positiveListener, DialogListener negativeListener,
                                         boolean cancelable) {
        // All four ids are resolved here, while the message is passed as a string.
        show(context, context.getString(title), message, context.getString(positive), context.getString(negative),
                positiveListener, negativeListener, cancelable);
    }

    // ---- two buttons given first negative, then positive ----

    public static void showChoiceDialog(Context context, String message, String negative, String positive,
                                        DialogListener negativeListener, DialogListener positiveListener,
                                        boolean cancelable) {
        // The arguments come negative first but show takes positive first, so they are swapped
        // back here; with "No" and "Yes", "Yes" becomes the positive button and gets
        // positiveListener.
        show(context, null, message, positive, negative, positiveListener, negativeListener, cancelable);
    }

    public static void showTwoButtonDialog(Context context, String message, String negative, String positive,
                                           DialogListener negativeListener, DialogListener positiveListener,
                                           boolean cancelable) {
        // Alias of showChoiceDialog with the same argument order.
        showChoiceDialog(context, message, negative, positive, negativeListener, positiveListener, cancelable);
    }

    // ---- lists ----

    public static void showItemsDialog(Context context, List<String> items, DialogInterface.OnClickListener listener) {
        // The list is copied into an array; a tap passes the item's index to the listener, and the
        // dialog keeps the builder's default of being cancelable.
        new AlertDialog.Builder(context)
                .setItems(items.toArray(new CharSequence[items.size()]), listener)
                .show();
    }

    public static void showSingleChoiceDialog(Context context, @ArrayRes int items, int checkedItem,
                                              DialogInterface.OnClickListener listener, boolean cancelable) {
        // checkedItem is the index shown as selected at first; picking an item does not close the
        // dialog, so the listener must dismiss it through the DialogInterface it receives.
        new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setSingleChoiceItems(items, checkedItem, listener)
                .show();
    }

    // ---- custom view ----

    public static Dialog buildCustomViewDialog(Context context, View view, String positive, String negative,
                                               DialogListener positiveListener, DialogListener negativeListener,
                                               boolean cancelable) {
        // Buttons follow the same empty-text and listener rules as show.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(view);
        addButtons(builder, positive, negative, positiveListener, negativeListener);
        AlertDialog dialog = builder.create();
        // The cancelable flag covers both the back key and a touch outside; the dialog is returned
        // unshown, so the caller must call show().
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    private static void show(Context context, String title, CharSequence message, String positive, String negative,
                             DialogListener positiveListener, DialogListener negativeListener, boolean cancelable) {
        // With no context nothing is shown and no error is raised.
        if (context == null) {
            return;
        }
        // Here cancelable decides whether the back key can close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setMessage(message);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // The dialog is shown at once and not returned, so callers have no handle to dismiss it.
        addButtons(builder, positive, negative, positiveListener, negativeListener);
        builder.show();
    }

    private static void addButtons(AlertDialog.Builder builder, String positive, String negative,
                                   final DialogListener positiveListener, final DialogListener negativeListener) {
        // TextUtils.isEmpty is true for both null and "", so either leaves the button out.
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With a null listener the tap only closes the dialog.
                    if (positiveListener != null) {
                        positiveListener.onClick();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeListener != null) {
                        negativeListener.onClick();
                    }
                }
            });
        }
    }
}
