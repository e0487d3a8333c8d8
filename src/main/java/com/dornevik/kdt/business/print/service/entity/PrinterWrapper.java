/*
 * Wraps either a remote printer record or a local device so one list can hold both. Each
 * constructor sets one side, and getName prefers the remote name.
 */
package com.dornevik.kdt.business.print.service.entity;

import android.support.annotation.Keep;

import com.youzan.cashier.support.DeviceInfo;

import java.io.Serializable;

/**
 * 远程和本地打印机的打印包装类
 */
@Keep
public class PrinterWrapper implements Serializable {

    public RemotePrinterEntity remotePrinter;

    public DeviceInfo localPrinter;

    public PrinterWrapper(RemotePrinterEntity remotePrinter) {
        this.remotePrinter = remotePrinter;
    }

    public PrinterWrapper(DeviceInfo localPrinter) {
        this.localPrinter = localPrinter;
    }


    /**
     * The remote name wins when both sides are set; when neither is set the result is an empty
     * string.
     */
    public String getName() {
        if (remotePrinter != null) {
            return remotePrinter.deviceName;
        }
        if (localPrinter != null) {
            return localPrinter.getName();
        }
        return "";
    }

}
