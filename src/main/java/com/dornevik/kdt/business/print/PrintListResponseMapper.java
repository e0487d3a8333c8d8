/*
 * Unwraps a printer list response into its list of remote printers as an RxJava mapping step,
 * reading the nested response field directly.
 */
package com.dornevik.kdt.business.print;

import com.dornevik.kdt.business.print.service.entity.RemotePrinterEntity;
import com.dornevik.kdt.business.print.service.response.PrintListResponse;

import java.util.List;

import rx.functions.Func1;

class PrintListResponseMapper implements Func1<PrintListResponse, List<RemotePrinterEntity>> {

    @Override
    public List<RemotePrinterEntity> call(PrintListResponse response) {
        return response.response.printers;
    }
}
