package com.dornevik.kdt.medium.pos.printer;

/**
 * 打印机连接成功后再进行后续操作
 */
public interface POSPrinterInitListener {
}
