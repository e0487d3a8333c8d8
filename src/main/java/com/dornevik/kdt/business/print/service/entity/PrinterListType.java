package com.dornevik.kdt.business.print.service.entity;

/**
 * 打印方式列表展示类型
 */
public class PrinterListType {

}
