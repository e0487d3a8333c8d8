/*
 * Turns a printable content object into the raw bytes for one printer model, chosen by the
 * concrete class of the device. Both fields must be set before call() runs, and the result is
 * meant to be produced lazily through Callable. The instanceof checks run top to bottom and the
 * first match wins, so a subclass must be tested before any class it extends. A device that
 * matches no branch gets an empty array rather than an exception.
 */
package com.youzan.cashier.support;

import com.youzan.cashier.support.core.IBytesContent;
import com.youzan.cashier.support.core.IDevice;
import com.youzan.cashier.support.oem.iprt.IprtPrinter;
import com.youzan.cashier.support.oem.kivvi.KivviPrinter;
import com.youzan.cashier.support.oem.onecomm.OneCommPrinter;
import com.youzan.cashier.support.oem.sprt.Sprt58Printer;
import com.youzan.cashier.support.oem.sprt.Sprt80Printer;
import com.youzan.cashier.support.oem.sunmi.SunMiAidlPrinter;
import com.youzan.cashier.support.oem.sunmi.SunMiPrinter;
import com.youzan.cashier.support.oem.tsf.S1Printer;
import com.youzan.cashier.support.oem.tsf.S2Printer;
import com.youzan.cashier.support.oem.wangpos.WangPosPrinter;

import java.util.concurrent.Callable;

final class DeviceBytesCallable implements Callable<byte[]> {
    /**
     * Set by the caller before call(); if content is null, any matched branch throws
     * NullPointerException.
     */
    IDevice device;
    IBytesContent content;

    @Override public byte[] call() throws Exception {
        if (device instanceof WangPosPrinter) {
            return content.toWangPosBytes();
        } else if (device instanceof SunMiAidlPrinter) {
            return content.toSunMiBytes();
        } else if (device instanceof Sprt58Printer) {
            return content.toSprt58Bytes();
        } else if (device instanceof Sprt80Printer) {
            return content.toSprt80Bytes();
        } else if (device instanceof KivviPrinter) {
            return content.toKivviBytes();
        } else if (device instanceof IprtPrinter) {
            return content.toIprtBytes();
        } else if (device instanceof OneCommPrinter) {
            return content.toOneCommBytes();
        } else if (device instanceof SunMiPrinter) {
            return content.toSunMiBytes();
        } else if (device instanceof S1Printer) {
            return content.toS1Bytes();
        } else if (device instanceof S2Printer) {
            return content.toS2Bytes();
        } else {
            // Unknown device types print nothing instead of failing the pipeline.
            return new byte[0];
        }
    }
}
