package com.unionpay.cloudpos.impl.printer;

import com.unionpay.cloudpos.printer.PrinterDeviceSpec;

/*
 * 实现打印机设备的规范说明
 */
public class PrinterDeviceSpecImpl implements PrinterDeviceSpec {

}
