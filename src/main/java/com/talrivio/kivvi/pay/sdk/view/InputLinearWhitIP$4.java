/*
 * A text watcher for the last IP octet field. It checks the trimmed text and calls owner.set when
 * the value is accepted. Being the last field, it moves focus nowhere. Like the first field, it
 * accepts only values that pass isPositiveInteger, so "0" is refused here.
 */
package com.talrivio.kivvi.pay.sdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.talrivio.kivvi.pay.sdk.bean.SettingItem;
import com.talrivio.kivvi.pay.sdk.utils.ToastUtils;

class InputLinearWhitIP$4 implements TextWatcher {
    Context context;
    SettingItem item;
    InputLinearWhitIP owner;

    InputLinearWhitIP$4(InputLinearWhitIP owner, Context context, SettingItem item) {
        this.owner = owner;
        this.context = context;
        this.item = item;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Empty text is ignored, and the stored fourthOctet is left unchanged.
        if(!TextUtils.isEmpty(text)) {
            this.owner.fourthOctet = text.toString().trim();
            if(this.owner.fourthOctet.length() == 3) {
                this.owner.fourthOctet = this.owner.fourthOctet.substring(0, 3);
                // A three-character value must be 255 or less. For example, "254" saves and "999"
                // shows the range toast.
                if(Integer.parseInt(this.owner.fourthOctet) > 255) {
                    ToastUtils.showShortToast("请输入一个介于0-255之间的值", this.context);
                } else if(!InputLinearWhitIP.isPositiveInteger(this.owner.fourthOctet)) {
                    ToastUtils.showShortToast("请输入有效的IP地址", this.context);
                } else {
                    this.owner.set(this.item);
                }

            } else {
                // One- and two-character values need a non-zero first digit, so "20" saves and
                // "05" is refused.
                if(!InputLinearWhitIP.isPositiveInteger(this.owner.fourthOctet)) {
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
