package com.youzan.cashier.support.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.youzan.cashier.support.core.AidlConnection;
import com.youzan.cashier.support.core.ICashier;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.oem.sunmi.SunMiAidlPrinter;
import com.youzan.cashier.support.oem.sunmi.SunMiCashier;

/**
 * Picks the built-in cashier and printer of the terminal the app runs on.
 */
public class DeviceUtil {

    private static final String SUNMI_PRINTER_PACKAGE = "woyou.aidlservice.jiuiv5";
    private static final String SUNMI_PRINTER_SERVICE = "woyou.aidlservice.jiuiv5.IWoyouService";

    private DeviceUtil() {
    }

    public static boolean isSunmiDevice() {
        return "SUNMI".equalsIgnoreCase(Build.MANUFACTURER) || "SUNMI".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * @return the built-in cashier, or null when the app does not run on a cashier terminal
     */
    public static ICashier createCashier(Context context) {
        if (isSunmiDevice()) {
            return new SunMiCashier(context);
        }
        return null;
    }

    /**
     * @return the built-in printer reached through the vendor's print service, or null when the
     * terminal has none
     */
    public static IPrinter createPrinter(Context context) {
        if (!isSunmiDevice()) {
            return null;
        }
        Intent intent = new Intent();
        intent.setPackage(SUNMI_PRINTER_PACKAGE);
        intent.setAction(SUNMI_PRINTER_SERVICE);
        return new SunMiAidlPrinter(new AidlConnection(context, intent), IPrinter.PagerType.PAGER_WIDTH_58);
    }
}
