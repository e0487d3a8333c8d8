package com.dornevik.kdt.medium.pos.utils;

import android.os.Build;

/**
 * Which cashier terminal the app runs on, worked out once from the device: "sunmi" (Sunmi
 * terminals), "weipos" (WangPOS / weipos terminals) or "normal" (a phone). {@link #enabled} is
 * true on a terminal, which then uses its built-in printer and scanner.
 */
public class PosUtils {

    public static final String MODE_SUNMI = "sunmi";

    public static final String MODE_WEIPOS = "weipos";

    public static final String MODE_NORMAL = "normal";

    public static final String mode = detectMode(Build.MANUFACTURER, Build.BRAND, Build.MODEL);

    /** Same as {@link #mode}. */
    public static final String POS_MODE = mode;

    /** Same as {@link #mode}. */
    public static final String posType = mode;

    public static final boolean enabled = !MODE_NORMAL.equals(mode);

    /** Same as {@link #enabled}. */
    public static final boolean isEnable = enabled;

    /** Same as {@link #enabled}. */
    public static final boolean isEnabled = enabled;

    private PosUtils() {
    }

    static String detectMode(String manufacturer, String brand, String model) {
        String all = ((manufacturer == null ? "" : manufacturer) + " " + (brand == null ? "" : brand)
                + " " + (model == null ? "" : model)).toLowerCase(java.util.Locale.ROOT);
        if (all.contains("sunmi")) {
            return MODE_SUNMI;
        }
        if (all.contains("wangpos") || all.contains("weipos")) {
            return MODE_WEIPOS;
        }
        return MODE_NORMAL;
    }
}
