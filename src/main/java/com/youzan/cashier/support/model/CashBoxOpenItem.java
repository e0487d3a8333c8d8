/*
 * Builds the bytes that open a cash drawer, chosen by printer class: a markup tag for S2Printer
 * subclasses and a fixed five-byte sequence for BTPrinter subclasses. Other classes get null.
 * Paper type, format and protocol are ignored.
 */
package com.youzan.cashier.support.model;

import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.device.printer.tsf.S2Printer;

public class CashBoxOpenItem implements IPrintItem {

    @Override
    public byte[] toBytes(IPrinter.PagerType pagerType, Class<? extends IPrinter> printerClass, Format format, IPrinter.Protocol protocol) {
        if (S2Printer.class.isAssignableFrom(printerClass)) {
            return "<MONEYBOX/>".getBytes();
        } else if (BTPrinter.class.isAssignableFrom(printerClass)) {
            return new byte[]{0x1B, 0x70, 0x00, 0x19, (byte) 0xFA};
        }
        return null;
    }
}
