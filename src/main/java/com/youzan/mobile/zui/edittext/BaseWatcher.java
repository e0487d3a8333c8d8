/*
 * A TextWatcher that listens to at most one EditText at a time. attachEditText unregisters from
 * any previous EditText before registering on the new one, and detachEditText unregisters and
 * clears the field. Subclasses use the editText field inside their callbacks.
 */
package com.youzan.mobile.zui.edittext;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 基础输入过滤带
 */
public abstract class BaseWatcher implements TextWatcher {

    protected EditText editText;

    public void attachEditText(EditText editText) {
        if (null != this.editText) {
            this.editText.removeTextChangedListener(this);
        }
        this.editText = editText;
        this.editText.addTextChangedListener(this);
    }

    public void detachEditText() {
        if (null == editText) {
            return;
        }
        editText.removeTextChangedListener(this);
        editText = null;
    }
}
