/*
 * Opens the cash drawer through the vendor print service bound to the printer's AIDL connection.
 * It throws DeviceException code 1 when no service is bound and returns 0 on success.
 */
package com.youzan.cashier.support.oem.sunmi;

import com.youzan.cashier.support.core.DeviceException;

import java.util.concurrent.Callable;

import woyou.aidlservice.jiuiv5.IWoyouService;

class SunMiAidlPrinter$2 implements Callable<Integer> {
    SunMiAidlPrinter printer;

    @Override
    public Integer call() throws Exception {
        IWoyouService service = IWoyouService.Stub.asInterface(printer.mConnection.getBinder());
        if (service == null) {
            throw new DeviceException(1, "aidl is disconnected");
        }
        service.openDrawer(null);
        return Integer.valueOf(0);
    }
}
