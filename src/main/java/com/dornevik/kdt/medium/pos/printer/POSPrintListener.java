package com.dornevik.kdt.medium.pos.printer;

/**
 * 打印监听类
 */
public interface POSPrintListener {
}
