/*
 * Print listener holding a context and a lazily created progress dialog, package-private so both
 * runnables can share them.
 */
package com.dornevik.kdt.medium.pos.printer;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 打印监听
 */
public class POSPrintListenerImp implements POSPrintListener {
        ProgressDialog progressDialog;
        Context context;

        public POSPrintListenerImp(Context context) {
                this.context = context;
        }
}
