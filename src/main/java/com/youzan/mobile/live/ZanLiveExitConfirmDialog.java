/*
 * Builds a two-button confirmation alert inside a DialogFragment and passes the user's choice to a
 * listener supplied by the caller. Callers are expected to use showWithListener, which stores the
 * listener before showing. If show is called directly, the buttons still close the dialog but
 * notify nobody. The listener is held only in an instance field, so a fragment that the system
 * recreates from its default constructor starts with it null.
 */
package com.youzan.mobile.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

/**
 * 退出直播确认窗口
 */
public class ZanLiveExitConfirmDialog extends DialogFragment {

    public interface DialogFragmentClickImpl {
        void onConfirm();
        void onCancel();
    }
    /**
     * Null until showWithListener runs; both button handlers check it, so a missing listener only
     * means the dialog closes silently.
     */
    private DialogFragmentClickImpl dialogClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The message is a fixed string literal, and both buttons use the platform's standard ok
        // and cancel labels.
        Dialog alertDialog = new AlertDialog.Builder(getActivity())
                .setCustomTitle(LayoutInflater.from(getActivity())
                        .inflate(R.layout.zan_live_sdk_fragment_dialog_title, null))
                .setMessage("\u4f60\u786e\u5b9a\u8981\u7ed3\u675f\u76f4\u64ad\u5417?")
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                if (dialogClickListener != null) {
                                    dialogClickListener.onConfirm();
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                if (dialogClickListener != null) {
                                    dialogClickListener.onCancel();
                                }
                            }
                        })
                .create();
        // The dialog is shown here, before it is returned, because AlertDialog.getButton gives
        // null until the dialog has been shown; without this call the two setTextColor calls below
        // would fail.
        alertDialog.show();
        ((AlertDialog) alertDialog).getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.zan_live_sdk_gray_AAAAAA));
        ((AlertDialog) alertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.zan_live_sdk_blue_548FE1));
        return alertDialog;
    }

    /**
     * The listener must be stored before show so that it is in place by the time either button can
     * be pressed.
     */
    public void showWithListener(FragmentManager fragmentManager, String tag,
                                 DialogFragmentClickImpl dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
        this.show(fragmentManager, tag);
    }
}
