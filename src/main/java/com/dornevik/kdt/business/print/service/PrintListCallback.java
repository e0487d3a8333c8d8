/*
 * Callback that receives the result of a local printer query as a list of PrinterWrapper items.
 */
package com.dornevik.kdt.business.print.service;

import com.dornevik.kdt.business.print.service.entity.PrinterWrapper;

import java.util.List;

/**
 * 查询本地打印列表的回调
 */
public interface PrintListCallback {

    void onPrintersLoaded(List<PrinterWrapper> list);
}
