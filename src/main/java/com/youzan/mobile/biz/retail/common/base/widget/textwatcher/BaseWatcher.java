/*
 * Base for text watchers that are registered on at most one EditText at a time and keep it in
 * editText for subclasses to use in their callbacks.
 */
package com.youzan.mobile.biz.retail.common.base.widget.textwatcher;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Base {@link TextWatcher}
 */
public abstract class BaseWatcher implements TextWatcher {
    protected EditText editText;

    /**
     * Attach editText
     *
     * @param editText editText
     */
    public void attach (EditText editText) {
        // Unregisters from the previous field first, so attaching again moves the watcher instead
        // of leaving it on two fields.
        if (this.editText != null) {
            this.editText.removeTextChangedListener(this);
        }

        this.editText = editText;
        this.editText.addTextChangedListener(this);
    }

    /**
     * Detach
     */
    public void detach () {
        // Does nothing when not attached, so calling it twice has no further effect.
        if (editText == null) {
            return;
        }

        editText.removeTextChangedListener(this);
        editText = null;
    }
}
