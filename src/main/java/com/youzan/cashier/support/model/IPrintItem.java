package com.youzan.cashier.support.model;

import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.core.IPrinter;

/**
 * One piece of a print job (a row, a divider, a QR code, an image, a cash-box kick) that turns
 * itself into the bytes of the given printer, paper width and protocol.
 */
public interface IPrintItem {

    byte[] toBytes(IPrinter.PagerType pagerType, Class<? extends IPrinter> printerClass, Format format, IPrinter.Protocol protocol);
}
