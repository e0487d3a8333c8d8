package com.dornevik.kdt.medium.pos.printer;

/**
 * 打印机销毁的回调函数
 */
public interface POSPrinterDestroyListener {
}
