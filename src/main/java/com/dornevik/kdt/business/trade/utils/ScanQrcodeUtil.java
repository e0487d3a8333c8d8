/*
 * Holds two mutable static fields shared across the process: a scan-enabled flag and the last scan
 * result text.
 */
package com.dornevik.kdt.business.trade.utils;

public class ScanQrcodeUtil {
    public static boolean scanEnabled = false;
    public static String lastScanResult = "";
}
