package com.dornevik.kdt.business.print.utils;

import com.youzan.cashier.support.DeviceInfo;
import com.youzan.cashier.support.core.IPrinter;

/**
 * Request parameters that describe a local printer to the print server.
 */
public class PUtils {

    private PUtils() {
    }

    /**
     * The paper width of the device in millimetres ("48", "58" or "80"), as the server's
     * paper_width parameter expects it; "58" for a device that reports none.
     */
    public static String getDeviceParam(DeviceInfo device) {
        if (device != null && device.getDevice() instanceof IPrinter) {
            IPrinter.PagerType type = ((IPrinter) device.getDevice()).getPagerType();
            if (type != null) {
                switch (type) {
                    case PAGER_WIDTH_48:
                        return "48";
                    case PAGER_WIDTH_80:
                        return "80";
                    default:
                        return "58";
                }
            }
        }
        return "58";
    }
}
