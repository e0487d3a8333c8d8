/*
 * A text watcher for the third IP octet field, following the same steps as the second-field
 * watcher. The trimmed text goes into owner.thirdOctet and is validated. When it is accepted,
 * owner.set tries to save the dotted address, and a valid three-character value also moves focus
 * to the fourth field.
 */
package com.talrivio.kivvi.pay.sdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.talrivio.kivvi.pay.sdk.bean.SettingItem;
import com.talrivio.kivvi.pay.sdk.utils.ToastUtils;

class InputLinearWhitIP$3 implements TextWatcher {
    Context context;
    SettingItem item;
    InputLinearWhitIP owner;

    InputLinearWhitIP$3(InputLinearWhitIP owner, Context context, SettingItem item) {
        this.owner = owner;
        this.context = context;
        this.item = item;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Empty text, such as after deleting every digit, changes nothing, and thirdOctet keeps
        // its old value.
        if(!TextUtils.isEmpty(text)) {
            this.owner.thirdOctet = text.toString().trim();
            if(this.owner.thirdOctet.length() == 3) {
                this.owner.thirdOctet = this.owner.thirdOctet.substring(0, 3);
                // For example, "300" fails the range check, "010" fails the leading-zero check,
                // and "168" passes and moves focus on.
                if(Integer.parseInt(this.owner.thirdOctet) > 255) {
                    ToastUtils.showShortToast("请输入一个介于0-255之间的值", this.context);
                } else if(!InputLinearWhitIP.isPositiveInteger(this.owner.thirdOctet)) {
                    ToastUtils.showShortToast("请输入有效的IP地址", this.context);
                } else {
                    this.owner.fourthOctetField.setFocusable(true);
                    this.owner.fourthOctetField.requestFocus();
                    // Nothing is written until every field is filled, because set checks all four
                    // texts first.
                    this.owner.set(this.item);
                }

            } else {
                // One- and two-character values save only if they are zero, or positive with no
                // leading zero.
                if(!"0".equals(this.owner.thirdOctet) && !InputLinearWhitIP.isPositiveInteger(this.owner.thirdOctet)) {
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
