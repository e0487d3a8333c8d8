/*
 * A text watcher for the first of four IP octet fields. It stores the trimmed text on the owner,
 * checks it, and calls owner.set to save the joined address once the value passes. A
 * three-character value above 255, or one that fails isPositiveInteger, shows a toast; a valid one
 * moves focus to the second field before saving. Shorter values are saved only when
 * isPositiveInteger accepts them, so "0" and "05" are refused here.
 */
package com.talrivio.kivvi.pay.sdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.talrivio.kivvi.pay.sdk.bean.SettingItem;
import com.talrivio.kivvi.pay.sdk.utils.KLOG;
import com.talrivio.kivvi.pay.sdk.utils.ToastUtils;

class InputLinearWhitIP$1 implements TextWatcher {
    Context context;
    SettingItem item;
    InputLinearWhitIP owner;

    InputLinearWhitIP$1(InputLinearWhitIP owner, Context context, SettingItem item) {
        this.owner = owner;
        this.context = context;
        this.item = item;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Empty text is ignored, so clearing the field leaves firstOctet at its last value.
        if(!TextUtils.isEmpty(text)) {
            this.owner.firstOctet = text.toString().trim();
            KLOG.log("test "+this.owner.firstOctet);
            // Only a full-width value advances focus. For example, "192" passes and jumps to the
            // second field, while "300" shows the range toast.
            if(this.owner.firstOctet.length() == 3) {
                this.owner.firstOctet = this.owner.firstOctet.substring(0, 3);
                if(Integer.parseInt(this.owner.firstOctet) > 255) {
                    ToastUtils.showShortToast("请输入一个介于0-255之间的值", this.context);
                } else if(!InputLinearWhitIP.isPositiveInteger(this.owner.firstOctet)) {
                    ToastUtils.showShortToast("请输入有效的IP地址", this.context);
                } else {
                    this.owner.secondOctetField.setFocusable(true);
                    this.owner.secondOctetField.requestFocus();
                    // set saves only when all four fields are non-empty, so earlier octets never
                    // write a partial address.
                    this.owner.set(this.item);
                }

            } else {
                if(!InputLinearWhitIP.isPositiveInteger(this.owner.firstOctet)) {
                    ToastUtils.showShortToast("请输入有效的IP地址", this.context);
                } else {
                    this.owner.set(this.item);
                }

            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
