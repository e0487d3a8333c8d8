package com.unionpay.cloudpos;

import android.content.Context;
import android.util.Log;

/**
 * Entry to the terminal's devices: {@code POSTerminal.getInstance(context).getDevice("cloudpos.device.printer")}.
 * The terminal vendor's implementation ({@link #IMPL_CLASS}) is loaded by name; where it is
 * absent, the terminal has no devices and every getDevice gives null.
 */
public abstract class POSTerminal {
    private static final String TAG = "POSTerminal";
    static final String IMPL_CLASS = "com.unionpay.cloudpos.impl.POSTerminalImpl";

    /** The application context the devices are built with; set by {@link #getInstance}. */
    public static Context appContext;

    private static POSTerminal instance;

    public static synchronized POSTerminal getInstance(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (instance == null) {
            try {
                instance = (POSTerminal) Class.forName(IMPL_CLASS).newInstance();
            } catch (Exception e) {
                Log.w(TAG, "no terminal implementation: " + e);
                instance = new POSTerminal() {
                    @Override
                    public Device getDevice(String deviceName) {
                        return null;
                    }
                };
            }
        }
        return instance;
    }

    /** The device of that name, or null when the terminal has none. */
    public abstract Device getDevice(String deviceName);
}
