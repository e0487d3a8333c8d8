/*
 * Drives a 58 mm SPRT Bluetooth printer through the shared Bluetooth printer base, fixing the
 * paper width and the model name. An item whose format has item type 1 is first rendered to bytes.
 * Those bytes are then reprinted as the QR content of an image item with item type 2. Every other
 * item goes to the base unchanged.
 */
package com.youzan.cashier.support.oem.sprt;

import android.support.annotation.NonNull;

import com.youzan.cashier.support.core.BTConnection;
import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.model.IPrintItem;
import com.youzan.cashier.support.model.ImageItem;

import rx.Observable;

public class Sprt58Printer extends BTPrinter {

    public Sprt58Printer(@NonNull BTConnection connection) {
        super(connection, IPrinter.PagerType.PAGER_WIDTH_58);
    }

    @Override
    protected void printItem(Format format, IPrintItem item) throws DeviceException {
        byte[] data = item.toBytes(getPagerType(), Sprt58Printer.class, format, mProtocol);
        if(format.getItemType() == 1) {
            // The format is cloned before setItemType so the caller's format keeps type 1. The
            // bytes are decoded with the platform default charset.
            super.printItem(((Format)format.clone()).setItemType(2), new ImageItem(null).setQrContent(new String(data)));
        } else {
            super.printItem(format, item);
        }
    }

    @Override
    public Observable<Integer> getState() {
        return super.getState();
    }

    @Override
    public String getDeviceModel() {
        return "SPRT 58mm";
    }
}
