/*
 * A click listener that runs a setting save on a worker thread and hands the Boolean result to the
 * owner's handler. For items that need input, the button text is first stored under a fixed key
 * through putSetting, and empty text stops the save with a short toast. Other items start the save
 * straight away.
 */
package com.talrivio.kivvi.pay.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talrivio.kivvi.pay.sdk.utils.ToastUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

class ButtonLinear$2 implements View.OnClickListener {
    Handler handler;
    ButtonLinear owner;

    @Override
    @AutoTrackInstrumented
    public void onClick(View view) {
        AutoTrackHelper.trackViewOnClick(view);
        boolean initial = false;
        // A one-element array lets the anonymous thread write the result. Only the worker reads it
        // back.
        final boolean[] result = new boolean[]{initial};
        Thread worker = new Thread() {
            @Override
            public void run() {
                super.run();
                Message message = new Message();
                // This runs off the main thread. The result travels as msg.obj, the Boolean form
                // that ButtonLinear$1 casts.
                result[0] = ButtonLinear$2.this.owner.api.saveSetting(ButtonLinear$2.this.owner.item.group, ButtonLinear$2.this.owner.item.key, "激活");
                message.obj = Boolean.valueOf(result[0]);
                ButtonLinear$2.this.handler.sendMessage(message);
            }
        };
        if(this.owner.item.needInput) {
            // The input value is read from the button's own text.
            String value = this.owner.button.getText().toString();
            if(!TextUtils.isEmpty(value)) {
                ToastUtils.showLongToast(this.owner.item.title + "中，请稍等....", this.owner.context);
                this.owner.api.putSetting("settingVlaue", value);
                // putSetting runs synchronously before start(), so the stored value is in place
                // before the worker saves.
                worker.start();
            } else {
                ToastUtils.showShortToast("请先输入当前值", this.owner.context);
            }
        } else {
            ToastUtils.showLongToast(this.owner.item.title + "中，请稍等....", this.owner.context);
            worker.start();
        }

    }
}
