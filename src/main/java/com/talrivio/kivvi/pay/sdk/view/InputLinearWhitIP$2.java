/*
 * A text watcher for the second IP octet field, built like the first-field watcher. It stores the
 * trimmed text in owner.secondOctet, validates it, and asks owner.set to save the joined address.
 * A three-character value is range-checked against 255. If it is also a positive integer with no
 * leading zero, focus moves to the third field.
 */
package com.talrivio.kivvi.pay.sdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.talrivio.kivvi.pay.sdk.bean.SettingItem;
import com.talrivio.kivvi.pay.sdk.utils.ToastUtils;

class InputLinearWhitIP$2 implements TextWatcher {
    Context context;
    SettingItem item;
    InputLinearWhitIP owner;

    InputLinearWhitIP$2(InputLinearWhitIP owner, Context context, SettingItem item) {
        this.owner = owner;
        this.context = context;
        this.item = item;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Empty text is skipped, so clearing the field keeps the previous secondOctet.
        if(!TextUtils.isEmpty(text)) {
            this.owner.secondOctet = text.toString().trim();
            if(this.owner.secondOctet.length() == 3) {
                this.owner.secondOctet = this.owner.secondOctet.substring(0, 3);
                // "256" fails here with the range toast. "099" passes the range check but fails
                // isPositiveInteger because of its leading zero.
                if(Integer.parseInt(this.owner.secondOctet) > 255) {
                    ToastUtils.showShortToast("请输入一个介于0-255之间的值", this.context);
                } else if(!InputLinearWhitIP.isPositiveInteger(this.owner.secondOctet)) {
                    ToastUtils.showShortToast("请输入有效的IP地址", this.context);
                } else {
                    this.owner.thirdOctetField.setFocusable(true);
                    this.owner.thirdOctetField.requestFocus();
                    // The save still waits inside set until all four fields hold text.
                    this.owner.set(this.item);
                }

            } else {
                // Shorter values are saved only when they are zero or pass isPositiveInteger, so
                // "05" is refused.
                if(!"0".equals(this.owner.secondOctet) && !InputLinearWhitIP.isPositiveInteger(this.owner.secondOctet)) {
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
