/*
 * Print API contract. It lists devices and checks the status of one or several printers as
 * Observables of remote responses. It prints one or more orders by number, optionally with a named
 * format, and reports the outcome through PrintCallback. Unprinted orders are reported through
 * UnPrintCheckCallback, and startService and stopService control the service lifecycle.
 */
package com.dornevik.kdt.business.print.service;

import android.content.Context;

import com.dornevik.kdt.business.print.service.entity.PrintCallback;
import com.youzan.cashier.support.DeviceInfo;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.List;

import rx.Observable;

/**
 * 打印Api
 */

public interface WscPrintService {
    List<DeviceInfo> getDeviceList();

    Observable<RemoteResponse<Boolean>> checkPrinterStatus(String deviceId);

    Observable<RemoteResponse<Boolean>> checkPrintersStatus(List<String> deviceIds);

    void printTicket(Context context, String orderNo, PrintCallback callback);

    void printTickets(Context context, List<String> orderNos, PrintCallback callback);

    void loadUnPrintOrders(UnPrintCheckCallback callback);

    void checkUnPrinted(int count, int interval, UnPrintCheckCallback callback);

    void stopService();

    void startService();

    void printTicketWithFormat(Context context, String orderNo, String formatName, PrintCallback callback);
}
