/*
 * Builds AlertDialogs from plain strings or string resource ids. Most of the show methods resolve
 * their ids with context.getString and delegate to showDialog, passing null for any title, button
 * text or listener they don't offer. createDialog instead returns an unshown dialog around a
 * custom view. The choice and list methods show item lists wired to a platform DialogInterface
 * listener. Each button calls its OnClickListener.onClick2 when that listener is non-null.
 */
package com.youzan.mobile.biz.wsc.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import com.youzan.mobile.biz.R;

import java.util.List;

public class DialogUtils {

    /**
     * Callback for a button press. onClick2 receives neither the dialog nor the button index.
     */
    public interface OnClickListener {
        void onClick2();
    }

    /**
     * A null or empty posText or negText leaves that button out, which is how the single-button
     * wrappers drop the negative button. cancelable only goes to the builder, and touch-outside
     * dismissal is not set here, unlike in createDialog.
     */
    public static void showDialog(final Context context, String title, CharSequence message, String posText, String negText,
            final OnClickListener positiveListener, final OnClickListener negativeListener, boolean cancelable) {

                // The dialog is built and shown in one chain, so no reference is kept for
                // dismissing it later. context must be able to host a window, such as an Activity.
                new AlertDialog.Builder(context)
                        .setCancelable(cancelable)
                        .setPositiveButton(posText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (positiveListener != null) {
                                    positiveListener.onClick2();
                                }
                            }
                        })
                        .setNegativeButton(negText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (negativeListener != null) {
                                    negativeListener.onClick2();
                                }
                            }
                        })
                        .setTitle(title)
                        .setMessage(message)
                        .create()
                        .show();

    }

    public static void showDialogWithResIds(Context context, @StringRes int message, @StringRes int pos,
            OnClickListener listener,
            boolean cancelable) {

        // Shows only a positive button that runs listener. There is no title and no negative
        // button.
        showDialog(context, null, context.getString(message), context.getString(pos), null, listener, null, cancelable);
    }

    public static void showMessageDialog(Context context, String message,
            @StringRes int button,
            boolean cancelable) {

        // A plain string message with one button and no callback, so pressing the button just
        // closes the dialog.
        showDialog(context, null, message, context.getString(button), null, null, null, cancelable);
    }

    public static void showMessageDialogWithTitle(Context context, @StringRes int title, @StringRes int message,
            @StringRes int button, boolean cancelable) {

        // Like showMessageDialogRes, plus a title resolved from the title resource.
        showDialog(context, context.getString(title), context.getString(message), context.getString(button), null, null, null,
                cancelable);
    }

    public static void showMessageDialogRes(Context context, @StringRes int message, @StringRes int button,
            boolean cancelable) {

        showDialog(context, null, context.getString(message), context.getString(button), null, null, null, cancelable);
    }

    public static void showConfirmDialog(Context context, CharSequence message, String posText, String negText,
            final OnClickListener positiveListener, final OnClickListener negativeListener, boolean cancelable) {

        showDialog(context, null, message, posText, negText, positiveListener, negativeListener,
                cancelable);
    }

    public static void showConfirmDialogRes(Context context, @StringRes int message, @StringRes int pos, @StringRes int neg,
            final OnClickListener positiveListener, final OnClickListener negativeListener, boolean cancelable) {

        showDialog(context, null, context.getString(message), context.getString(pos), context.getString(neg),
                positiveListener, negativeListener, cancelable);
    }

    public static void showConfirmDialogMixed(Context context, @StringRes int message, String pos, @StringRes int neg,
            @StringRes int nerual,
            final OnClickListener positiveListener, final OnClickListener negativeListener, boolean cancelable) {

        showDialog(context, context.getString(message), pos, context.getString(neg), context.getString(nerual),
                positiveListener, negativeListener, cancelable);
    }

    public static void showCancelableDialog(Context context, String message, String pos,
            final OnClickListener listener, boolean cancelable) {

        // The negative button always shows the item_sdk_cancel string and has no callback. Only
        // the positive button reaches listener.
        showDialog(context, null, message, pos, context.getString(R.string.item_sdk_cancel), listener, null, cancelable);
    }

    public static void showCancelDialogRes(Context context, @StringRes int message, @StringRes int pos,
            final OnClickListener listener, boolean cancelable) {

        // The same layout as showCancelableDialog, except that the message and the positive text
        // come from resources.
        showDialog(context, null, context.getString(message), context.getString(pos),
                context.getString(R.string.item_sdk_cancel), listener, null, cancelable);
    }

    public static Dialog createDialog(Context context, View view, String title, String posText, String negText,
            final OnClickListener positiveListener, final OnClickListener negativeListener, boolean cancelable) {

        // Returns the dialog without showing it, so the caller owns show and dismiss. Unlike in
        // showDialog, cancelable also controls dismissal on a touch outside.
        Dialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setTitle(title)
                .setPositiveButton(posText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveListener != null) {
                            positiveListener.onClick2();
                        }
                    }
                })
                .setNegativeButton(negText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeListener != null) {
                            negativeListener.onClick2();
                        }
                    }
                }).create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        return dialog;
    }

    public static Dialog createViewDialog(Context context, View view, String posText, String negText,
            final OnClickListener positiveListener, final OnClickListener negativeListener, boolean cancelable) {
        // createDialog without a title.
        return createDialog(context, view, null, posText, negText, positiveListener, negativeListener, cancelable);
    }

    public static void showChoiceDialog(@NonNull Context context, int items, int checkedItem,
                                        @NonNull DialogInterface.OnClickListener listener, boolean cacelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cacelable);

        // items is an array resource id. checkedItem -1 shows a plain list, which closes when an
        // item is tapped. Any other value shows a single-choice list with that item pre-checked,
        // which stays open after a tap until listener dismisses it.
        if (checkedItem != -1) {
            builder.setSingleChoiceItems(items, checkedItem, listener);
        } else {
            builder.setItems(items, listener);
        }

        builder.create().show();
    }


    public static void showListDialog(@NonNull Context context,
            @NonNull List<String> items, @NonNull DialogInterface.OnClickListener listener) {
        // Passes a null title, which showListDialogWithTitle skips.
        showListDialogWithTitle(context, null, items, listener);
    }

    public static void showListDialogWithTitle(@NonNull Context context, @Nullable String title,
                                               @NonNull List<String> items,
                                               @NonNull DialogInterface.OnClickListener listener) {
        // ArrayAdapter's layout-only constructor expects this row layout to be a TextView.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.item_sdk_list_material_dialog_item);
        adapter.addAll(items);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // listener receives the tapped row's index as which. Tapping a row closes the dialog.
        builder.setAdapter(adapter, listener);

        builder.create().show();
    }
}
