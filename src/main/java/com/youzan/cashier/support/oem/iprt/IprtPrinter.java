package com.youzan.cashier.support.oem.iprt;

import android.support.annotation.NonNull;

import com.youzan.cashier.support.core.BTConnection;
import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.IPrinter;

/**
 * iPRT Bluetooth receipt printer (80 mm). It speaks ESC commands like the other Bluetooth
 * printers and takes QR codes in the model-2 command form (see QrCodeItem).
 */
public class IprtPrinter extends BTPrinter {

    public IprtPrinter(@NonNull BTConnection connection) {
        super(connection, IPrinter.PagerType.PAGER_WIDTH_80);
    }

    @Override
    public String getDeviceModel() {
        return "iPRT 80mm";
    }
}
