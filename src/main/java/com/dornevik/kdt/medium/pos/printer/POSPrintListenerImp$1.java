/*
 * Shows the printing progress dialog for a POSPrintListenerImp. It creates the dialog on first use
 * and reuses it on later runs, so repeated runs do not stack dialogs.
 */
package com.dornevik.kdt.medium.pos.printer;

import android.app.ProgressDialog;

import com.dornevik.kdt.medium.R;

/**
 * 打印监听
 */
class POSPrintListenerImp$1 implements Runnable {
        POSPrintListenerImp listener;

        @Override
        public void run() {
                if (listener.progressDialog == null) {
                        listener.progressDialog = new ProgressDialog(listener.context);
                }
                listener.progressDialog.setMessage(listener.context.getResources().getString(R.string.printer_printing));
                // Blocks back-press and outside-touch dismissal, so the dialog stays until it is
                // hidden.
                listener.progressDialog.setCancelable(false);
                listener.progressDialog.setCanceledOnTouchOutside(false);
                listener.progressDialog.show();
        }
}
