/*
 * Shows an AlertDialog with a title, a message and two buttons, each of which runs an optional
 * callback. button1 is the positive button and button2 the negative one. cancelable controls
 * whether back or an outside tap can close the dialog. The nested listener interface keeps callers
 * free of DialogInterface.
 */
package com.youzan.hybridweb.nativeui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class Dialog{

    public static void show4(
            Context context,
            String title,
            CharSequence message,
            String button1Name,
            String button2Name,
            final OnClickListener button1ClickListener,
            final OnClickListener button2ClickListener,
            boolean cancelable
    ) {

        new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setPositiveButton(button1Name, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener makes the button only close the dialog, as AlertDialog
                        // buttons do by default.
                        if(button1ClickListener != null) {
                            button1ClickListener.onButtonClick();
                        }
                    }
                })
                .setNegativeButton(button2Name, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(button2ClickListener != null) {
                            button2ClickListener.onButtonClick();
                        }
                    }
                })
                .setTitle(title)
                .setMessage(message)
                .create()
                .show();
    }

    /**
     * A parameterless callback, so callers cannot tell from it which button or dialog fired.
     */
    public interface OnClickListener{
        void onButtonClick();
    }
}
