package com.dornevik.kdt.business.print.service.entity;

/**
 * 打印机状态集合
 */
public interface PrinterStatus {

}
