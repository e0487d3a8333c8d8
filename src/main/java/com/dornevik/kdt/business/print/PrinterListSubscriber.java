/*
 * Turns a remote printer list result into printer wrappers for a PrintListCallback. On success it
 * lists connected remote printers followed by usable local devices. On error it falls back to
 * usable local devices alone. The callback field must be set before results arrive, because it is
 * read only when onNext or handleError runs.
 */
package com.dornevik.kdt.business.print;

import com.dornevik.kdt.business.print.service.PrintListCallback;
import com.dornevik.kdt.business.print.service.entity.PrinterWrapper;
import com.dornevik.kdt.business.print.service.entity.RemotePrinterEntity;
import com.dornevik.kdt.business.print.utils.PrinterUtil;
import com.youzan.cashier.support.DeviceInfo;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;

import java.util.ArrayList;
import java.util.List;

class PrinterListSubscriber extends ToastSubscriber<List<RemotePrinterEntity>> {
    /**
     * Set by whoever creates the subscriber; when it is null, no result is delivered.
     */
    PrintListCallback callback;

    @Override
    public void handleError(ErrorResponseException e) {
        if (callback != null) {
            //仅展示本地打印机
            List<PrinterWrapper> wrappers = new ArrayList<>();
            List<DeviceInfo> list = PrinterUtil.getDeviceList();
            if (list != null) {
                for (DeviceInfo info : list) {
                    if (info.isUsable()) {
                        wrappers.add(new PrinterWrapper(info));
                    }
                }
            }
            callback.onPrintersLoaded(wrappers);
        }
    }

    @Override
    public void onNext(List<RemotePrinterEntity> remotePrinterEntities) {
        // Remote entries are added first, so in a selection dialog they appear above the local
        // ones.
        List<PrinterWrapper> wrappers = new ArrayList<>();
        //展示远程打印机
        if (remotePrinterEntities != null) {
            for (RemotePrinterEntity entity : remotePrinterEntities) {
                if (entity.isConnected()) {
                    wrappers.add(new PrinterWrapper(entity));
                }
            }
        }
        //展示本地打印机
        List<DeviceInfo> list = PrinterUtil.getDeviceList();
        if (list != null) {
            for (DeviceInfo info : list) {
                if (info.isUsable()) {
                    wrappers.add(new PrinterWrapper(info));
                }
            }
        }
        if (callback != null) {
            callback.onPrintersLoaded(wrappers);
        }
    }

    /**
     * Passes null to ToastSubscriber, where other subscribers in this package pass the application
     * or a Context.
     */
    protected PrinterListSubscriber() {
        super(null);
    }
}
