package com.dornevik.kdt.business.print.service.entity;

/**
 * 打印小票格式集合
 */
public interface PrinterTicketFormat {

}
