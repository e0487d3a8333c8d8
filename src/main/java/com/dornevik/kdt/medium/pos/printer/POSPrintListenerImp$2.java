/*
 * Hides the listener's progress dialog if one exists; hide keeps the instance for reuse.
 */
package com.dornevik.kdt.medium.pos.printer;

/**
 * 打印监听
 */
class POSPrintListenerImp$2 implements Runnable {
        POSPrintListenerImp listener;

        @Override
        public void run() {
                if (listener.progressDialog != null) {
                        listener.progressDialog.hide();
                }
        }
}
