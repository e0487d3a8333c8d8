/*
 * Receives the payment terminal's result broadcast and forwards it to the app's event bus only
 * when its transId matches the transaction DeviceManager is waiting for. Before posting, the
 * intent's action is rewritten to SUNMI_POS_PAY_RESULT, the action the cashier's result handler
 * checks.
 */
package com.youzan.cashier.support.oem.sunmi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.youzan.cashier.support.DeviceManager;
import com.youzan.cashier.support.utils.RxBus;

public class SunmiPosResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("sunmi.payment.L3.RESULT".equals(action)) {
                Bundle payBundle = intent.getExtras();
                // An empty current id rejects every broadcast, so results that arrive when no
                // payment is pending are dropped.
                if (payBundle != null && !TextUtils.isEmpty(DeviceManager.getInstance().currentTransId) && DeviceManager.getInstance().currentTransId.equals(payBundle.getString("transId"))) {
                    intent.setAction("SUNMI_POS_PAY_RESULT");
                    RxBus.getInstance().post(intent);
                }
            }
        }
    }
}
