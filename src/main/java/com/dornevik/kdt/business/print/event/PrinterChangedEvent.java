package com.dornevik.kdt.business.print.event;

/** 当打印机增删改查时出发 **/
public class PrinterChangedEvent {
}
