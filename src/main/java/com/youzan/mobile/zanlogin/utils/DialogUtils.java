/*
 * Builds and shows a two-button AlertDialog with a title and a message. The string-resource
 * variant resolves its ids and then delegates to showDialog. Each button click is forwarded to an
 * optional no-argument OnClickListener, so callers never handle DialogInterface or the button
 * index. The cancelable flag decides whether the user can dismiss the dialog without pressing
 * either button.
 */
package com.youzan.mobile.zanlogin.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

/**
 * 控制 Dialog
 *
 */
public class DialogUtils {

    public static void showDialogWithStringRes(Context context,
                                               @StringRes int title,
                                               String message,
                                               @StringRes int positive,
                                               @StringRes int negative,
                                               DialogUtils.OnClickListener positiveListener,
                                               DialogUtils.OnClickListener negativeListener,
                                               boolean cancelable) {
        // getString throws Resources.NotFoundException for an invalid id, so title, positive and
        // negative must all be real string resources; the message is passed through unchanged.
        showDialog(context, context.getString(title), message, context.getString(positive), context.getString(negative), positiveListener, negativeListener, cancelable);
    }

    public static void showDialog(Context context,
                                  String title,
                                  CharSequence message,
                                  String positive,
                                  String negative,
                                  DialogUtils.OnClickListener positiveListener,
                                  DialogUtils.OnClickListener negativeListener,
                                  boolean cancelable) {

        // AlertDialog dismisses itself after either button is clicked, so the listeners only run
        // follow-up work, and a null listener simply closes the dialog. The message is a
        // CharSequence, so styled text can be shown.
        new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveListener != null) {
                            positiveListener.onClick();
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeListener != null) {
                            negativeListener.onClick();
                        }
                    }
                })
                .setTitle(title)
                .setMessage(message)
                .create()
                .show();
    }

    /**
     * Takes no arguments, which keeps callers independent of DialogInterface and of which button
     * index fired.
     */
    public interface OnClickListener {
        void onClick();
    }
}
