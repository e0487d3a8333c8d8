/*
 * Drives an 80 mm SPRT Bluetooth printer; it only fixes the paper width and reports the model
 * name, and leaves all printing to the Bluetooth printer base.
 */
package com.youzan.cashier.support.oem.sprt;

import android.support.annotation.NonNull;

import com.youzan.cashier.support.core.BTConnection;
import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.IPrinter;

public class Sprt80Printer extends BTPrinter {

    public Sprt80Printer(@NonNull BTConnection connection) {
        super(connection, IPrinter.PagerType.PAGER_WIDTH_80);
    }

    @Override
    public String getDeviceModel() {
        return "SPRT 80mm";
    }
}
