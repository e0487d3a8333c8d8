/*
 * Turns a broadcast intent carrying a payment result into a stream value. A result code of 0
 * passes the intent through. A code of -1, also the default when the extra is absent, throws
 * DeviceException with the intent's error code and message. Any other intent yields an empty
 * Observable object as the value.
 */
package com.youzan.cashier.support.oem.sunmi;

import android.content.Intent;

import com.youzan.cashier.support.core.DeviceException;

import rx.Observable;
import rx.functions.Func1;

class SunMiCashier$1 implements Func1<Intent, Object> {

    @Override
    public Object call(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("SUNMI_POS_PAY_RESULT".equals(action)) {
                int resultCode = intent.getIntExtra("resultCode", -1);
                if (resultCode == 0) {
                    return intent;
                }
                if (resultCode == -1) {
                    throw new DeviceException(intent.getIntExtra("errorCode", 0), intent.getStringExtra("errorMsg"));
                }
                Observable.empty();
            }
        }
        return Observable.empty();
    }
}
