package com.dornevik.kdt.business.print.service.entity;

/**
 * 打印机品牌集合
 */
public interface PrinterVariety {

}
