package com.dornevik.kdt.business.print.service.entity;

/**
 * 打印列表回调
 */

public interface AvailablePrinterCallback {

}
