/*
 * A Handler that shows the outcome of a background save on the owner's button, reading a Boolean
 * result from each message.
 */
package com.talrivio.kivvi.pay.sdk.view;

import android.os.Handler;
import android.os.Message;

class ButtonLinear$1 extends Handler {
    ButtonLinear owner;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.obj must be a Boolean. When it is true, the button is disabled and the success
        // suffix is added to the item title.
        if(((Boolean)msg.obj).booleanValue()) {
            this.owner.button.setEnabled(false);
            this.owner.button.setText(this.owner.item.title + "成功");
        } else {
            // On failure, only items that take input get their button re-enabled, so they can be
            // tried again.
            if(this.owner.item.needInput) {
                this.owner.button.setEnabled(true);
            } else {
                this.owner.button.setEnabled(false);
            }

            this.owner.button.setText(this.owner.item.title + "失败");
        }

    }
}
