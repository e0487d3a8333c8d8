/*
 * Moves an EditText's cursor to the end of its current text when run.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.widget.EditText;

class CursorToEndRunnable implements Runnable {
    EditText editText;

    @Override
    public void run() {
        editText.setSelection(editText.length());
    }

}
