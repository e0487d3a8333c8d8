/*
 * A text watcher that saves every change of an input row at once, under the item's group and key.
 */
package com.talrivio.kivvi.pay.sdk.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.talrivio.kivvi.pay.sdk.KivviPayManagerAPI;
import com.talrivio.kivvi.pay.sdk.utils.KLOG;
import com.talrivio.kivvi.pay.sdk.utils.ToastUtils;

class InputLinear$1 implements TextWatcher {
    InputLinear owner;

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        KLOG.log("ssssss===" + text.toString());

        // A new API object is built on every change. If its constructor throws, the message is
        // toasted and nothing is saved.
        try {
            this.owner.api = new KivviPayManagerAPI();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(e.getMessage(), this.owner.context);
            return;
        }

        // Saves the full current text each time, so typing "abc" saves "a", then "ab", then "abc".
        this.owner.api.saveSetting(this.owner.item.group, this.owner.item.key, text.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
