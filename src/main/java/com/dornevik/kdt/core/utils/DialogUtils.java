/*
 * Builds and shows support-library AlertDialogs. Most show methods resolve string resources and
 * forward to showTwoButtonDialog, which wires the positive and negative buttons to optional
 * OnClickListener callbacks. Several wrappers put an argument in a slot other than the one its
 * name gives, and the comments at each call state which argument lands where. The custom-view and
 * list helpers either return a dialog for the caller to show or show it themselves, filling an
 * ArrayAdapter with the row layout list_material_dialog_item.
 */
package com.dornevik.kdt.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import com.dornevik.kdt.core.R;

import java.util.List;

public class DialogUtils {

    public static AlertDialog.Builder createCancelableBuilder(Context context, String message) {
        // Returns the builder unshown, so the caller adds buttons and calls show.
        return new AlertDialog.Builder(context).setCancelable(true).setMessage(message);
    }

    public static void showResMessageDialog(Context context, @StringRes int title, @StringRes int message,
        final OnClickListener ok, boolean cancelable) {
        // The title resource becomes the message text and the message resource the positive button
        // label; there is no title and no negative button.
        showTwoButtonDialog(context, null, context.getString(title), context.getString(message), null, ok, null,
            cancelable);
    }

    public static void showTwoButtonDialog(Context context, String title, CharSequence message, String okLabel,
        String cancelLabel, final OnClickListener ok, final OnClickListener cancel, boolean cancelable) {
        // A null or empty label leaves that button out, so callers passing null get a
        // single-button or buttonless dialog; after a button click the dialog is dismissed.
        new AlertDialog.Builder(context).setCancelable(cancelable)
            .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Callbacks are optional; with a null one the button only closes the dialog.
                    if (ok != null) {
                        ok.onAction();
                    }
                }
            })
            .setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancel != null) {
                        cancel.onAction();
                    }
                }
            })
            .setTitle(title)
            .setMessage(message)
            .create()
            .show();
    }

    public static void showResTitleMessageDialog(Context context, @StringRes int title, String message,
        @StringRes int ok, OnClickListener okAction, boolean cancelable) {
        // Title, message and positive label map as named, with no negative button.
        showTwoButtonDialog(context, context.getString(title), message, context.getString(ok), null, okAction, null,
            cancelable);
    }

    public static void showListDialog(@NonNull Context context, @NonNull List<String> items,
        @NonNull DialogInterface.OnClickListener callback) {
        // Same list dialog without a title.
        showTitledListDialog(context, null, items, callback);
    }

    public static void showMessageResDialog(Context context, String message, @StringRes int ok, boolean cancelable) {
        // The OK button has no callback and only closes the dialog.
        showTwoButtonDialog(context, null, message, context.getString(ok), null, null, null, cancelable);
    }

    public static void showTitleMessageResDialog(Context context, String title, String message, @StringRes int ok,
        boolean cancelable) {
        showTwoButtonDialog(context, title, message, context.getString(ok), null, null, null, cancelable);
    }

    /**
     * 3个string的dialog
     */
    public static void showThreeResDialog(Context context, @StringRes int title, @StringRes int message,
        @StringRes int ok, boolean cancelable) {
        // All three resources map as named; the button has no callback.
        showTwoButtonDialog(context, context.getString(title), context.getString(message), context.getString(ok), null,
            null, null, cancelable);
    }

    public static void showResMessageNoListener(Context context, @StringRes int title, @StringRes int message,
        boolean cancelable) {
        // Same slots as showResMessageDialog (title resource as message, message resource as
        // button label), but with no callback.
        showTwoButtonDialog(context, null, context.getString(title), context.getString(message), null, null, null,
            cancelable);
    }

    public static void showSequenceDialog(Context context, CharSequence message, String positive, String negative,
        final OnClickListener ok, final OnClickListener cancel, boolean cancelable) {
        // Passes everything through unchanged, with no title.
        showTwoButtonDialog(context, null, message, positive, negative, ok, cancel, cancelable);
    }

    // 显示dialog，有title，message和button
    public static void showResOkDialog(Context context, @StringRes int title, @StringRes int message, @StringRes int ok,
        OnClickListener okAction, boolean cancelable) {
        // Like showResTitleMessageDialog, with the message also from a resource.
        showTwoButtonDialog(context, context.getString(title), context.getString(message), context.getString(ok), null,
            okAction, null, cancelable);
    }

    public static void showResStringOkDialog(Context context, @StringRes int title, String message,
        @StringRes int ok, OnClickListener okAction, boolean cancelable) {
        // Matches showResTitleMessageDialog argument for argument.
        showTwoButtonDialog(context, context.getString(title), message, context.getString(ok), null, okAction, null,
            cancelable);
    }

    public static void showResTwoListenersDialog(Context context, @StringRes int message,
        @StringRes int mOkStringRes, @StringRes int titleRes, OnClickListener okAction, OnClickListener cancel,
        boolean cancelable) {
        // titleRes supplies the negative button label, not a title; the dialog has no title.
        showTwoButtonDialog(context, null, context.getString(message), context.getString(mOkStringRes),
            context.getString(titleRes), okAction, cancel, cancelable);
    }

    public static void showResThreeButtonsDialog(Context context, @StringRes int message, @StringRes int mOkStringRes,
        @StringRes int neutralStringRes, @StringRes int titleRes, OnClickListener okAction, OnClickListener cancel,
        boolean cancelable) {
        // message becomes the title, mOkStringRes the message, neutralStringRes the positive label
        // and titleRes the negative label; only positive and negative buttons are built.
        showTwoButtonDialog(context, context.getString(message), context.getString(mOkStringRes),
            context.getString(neutralStringRes), context.getString(titleRes), okAction, cancel, cancelable);
    }

    public static void showResStringTwoButtonsDialog(Context context, @StringRes int message, String string,
        @StringRes int mOkStringRes, @StringRes int neutralStringRes, OnClickListener okAction,
        OnClickListener cancel, boolean cancelable) {
        // The message resource becomes the title, string the message, mOkStringRes the positive
        // label and neutralStringRes the negative label.
        showTwoButtonDialog(context, context.getString(message), string, context.getString(mOkStringRes),
            context.getString(neutralStringRes), okAction, cancel, cancelable);
    }

    /**
     * 无标题，带取消按钮
     *
     * @param title 内容
     * @param message 确认按钮文字
     */
    public static void showCancelableMessageDialog(Context context, String title, String message, OnClickListener cancel,
        boolean cancelable) {
        // The cancel callback runs on the positive button, labelled by message; the negative
        // button, labelled with the cancel string, has no callback.
        showTwoButtonDialog(context, null, title, message, context.getString(R.string.cancel), cancel, null,
            cancelable);
    }

    public static void showResCancelDialog(Context context, @StringRes int message, @StringRes int title,
        OnClickListener cancel, boolean cancelable) {
        // title supplies the positive button label and cancel runs when that button is clicked;
        // the negative cancel button only closes the dialog.
        showTwoButtonDialog(context, null, context.getString(message), context.getString(title),
            context.getString(R.string.cancel), cancel, null, cancelable);
    }

    /**
     * Creates an {@link AlertDialog} for displaying a list of items.
     */
    @CheckResult
    public static AlertDialog createListAlertDialog(@NonNull Context context, @NonNull List<String> items,
        @NonNull DialogInterface.OnClickListener onClick) {
        // Each string becomes one row; tapping a row calls onClick with its position. The dialog
        // is returned unshown, and @CheckResult flags callers that ignore it.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.list_material_dialog_item);
        adapter.addAll(items);
        return new AlertDialog.Builder(context).setAdapter(adapter, onClick).create();
    }

    /**
     * 提供自定义view的dialog
     */
    public static Dialog createCustomViewDialog(Context context, View view, String title, String okLabel,
        String cancelLabel, final OnClickListener ok, final OnClickListener cancel, boolean cancelable) {
        // Title and labels may be null, and a null label omits that button.
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view)
            .setTitle(title)
            .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ok != null) {
                        ok.onAction();
                    }
                }
            })
            .setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancel != null) {
                        cancel.onAction();
                    }
                }
            })
            .create();
        // cancelable governs both cancelling with the back key and cancelling by a touch outside
        // the dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public static void showSingleButtonDialog(Context context, String title, String message, String okLabel,
        final OnClickListener ok, boolean cancelable) {
        // Only a positive button, whose callback is optional.
        new AlertDialog.Builder(context).setCancelable(cancelable)
            .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ok != null) {
                        ok.onAction();
                    }
                }
            })
            .setTitle(title)
            .setMessage(message)
            .create()
            .show();
    }

    public static Dialog createCustomViewResDialog(Context context, View view, @StringRes int titleRes,
        @StringRes int messageRes, @StringRes int okRes, final OnClickListener ok, final OnClickListener cancel,
        boolean cancelable) {
        // messageRes becomes the positive label and okRes the negative label; no message text is
        // set.
        return createCustomViewDialog(context, view, context.getString(titleRes), context.getString(messageRes),
            context.getString(okRes), ok, cancel, cancelable);
    }

    public static Dialog createCustomViewResNoTitleDialog(Context context, View view, @StringRes int messageRes,
        @StringRes int okRes, final OnClickListener ok, final OnClickListener cancel, boolean cancelable) {
        // Same slots without a title: messageRes is the positive label and okRes the negative
        // label.
        return createCustomViewDialog(context, view, null, context.getString(messageRes), context.getString(okRes), ok,
            cancel, cancelable);
    }

    public static Dialog createCustomViewSimpleDialog(Context context, View view) {
        // All labels are null, so there are no buttons, and the dialog cannot be cancelled; the
        // caller has to dismiss it, e.g. from the custom view.
        return createCustomViewDialog(context, view, null, null, null, null, null, false);
    }

    public static void showItemsDialog(@NonNull Context context, int itemRes,
        @NonNull DialogInterface.OnClickListener callback, boolean cancelable) {
        // -1 selects the plain items list in showChoiceDialog.
        showChoiceDialog(context, itemRes, -1, callback, cancelable);
    }

    /**
     * 带默认选项的dialog
     */
    public static void showChoiceDialog(@NonNull Context context, int itemRes, int item,
        @NonNull DialogInterface.OnClickListener callback, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        // item is the preselected index of a single-choice list, and -1 means a plain list; a
        // plain list closes when a row is tapped, while a single-choice list stays open after a
        // choice.
        if (item != -1) {
            builder.setSingleChoiceItems(itemRes, item, callback);
        } else {
            builder.setItems(itemRes, callback);
        }
        builder.create().show();
    }

    public static void showTitledListDialog(@NonNull Context context, @Nullable final String title,
        @NonNull List<String> items, @NonNull DialogInterface.OnClickListener onClick) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.list_material_dialog_item);
        adapter.addAll(items);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title is skipped; cancelable is not set, so the builder's default
        // (cancelable) applies.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setAdapter(adapter, onClick);
        builder.create().show();
    }

    public static void showResListDialogWithButtons(@NonNull Context context, @Nullable int title,
        @NonNull List<String> items, @NonNull DialogInterface.OnClickListener onClick, String okLabel,
        String cancelLabel, OnClickListener ok, OnClickListener cancel, boolean cancelable) {

        // Resolves the title resource and forwards every other argument.
        showTitledListDialogWithButtons(context, context.getString(title), items, onClick, okLabel, cancelLabel, ok,
            cancel, cancelable);
    }

    public static void showTitledListDialogWithButtons(@NonNull Context context, @Nullable final String title,
        @NonNull List<String> items, @NonNull DialogInterface.OnClickListener onClick, String okLabel,
        String cancelLabel, final OnClickListener ok, final OnClickListener cancel, boolean cancelable) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.list_material_dialog_item);
        adapter.addAll(items);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Row taps go to onClick; the two buttons go to the optional ok and cancel callbacks.
        builder.setAdapter(adapter, onClick)
            .setCancelable(cancelable)
            .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ok != null) {
                        ok.onAction();
                    }
                }
            })
            .setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancel != null) {
                        cancel.onAction();
                    }
                }
            });
        builder.create().show();
    }

    /** Asks to confirm: the message, the confirming button with its action, and a cancel button. */
    public static void showConfirmDialog(Context context, @StringRes int message, @StringRes int ok,
        OnClickListener okAction, boolean cancelable) {
        // Uses the platform's android.R.string.cancel, while the cancel helpers above use this
        // module's R.string.cancel; the cancel button has no callback.
        showTwoButtonDialog(context, null, context.getString(message), context.getString(ok),
            context.getString(android.R.string.cancel), okAction, null, cancelable);
    }

    /**
     * Dialog点击事件回调
     */
    public interface OnClickListener {
        /**
         * Called with no arguments when the matching button is clicked; the dialog is not passed.
         */
        void onAction();
    }

}
