/*
 * A Bluetooth printer whose flush joins every buffered chunk in printData into one array and
 * writes it to the connection in a single call. An IOException from that write becomes
 * DeviceException code 5.
 */
package com.youzan.cashier.support.oem.sunmi;

import android.os.Build;

import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.utils.ByteUtil;

import java.io.IOException;

public class SunMiPrinter extends BTPrinter {

    @Override
    protected void flush() throws DeviceException {
        try {
            mConnection.write(ByteUtil.concatAll(printData));
        } catch (IOException e) {
            throw new DeviceException(5, e);
        }
    }

    @Override
    public String getSerialNumber() {
        return Build.SERIAL;
    }

    @Override
    public String getDeviceModel() {
        return "SunMi";
    }

    protected SunMiPrinter() {
        super(null, null);
    }
}
