/*
 * Collects a scan mode and a callback, then builds the scanner by loading a class by name and
 * calling its Context constructor reflectively. Unlike the printer builder, it applies both
 * settings unconditionally, so an unset mode arrives as 0 and an unset callback as null.
 */
package com.dornevik.kdt.medium.pos.scaner;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ScannerBuilder {
    private Context context;
    private ScannerCallback callback;

    private int mode;

    public ScannerBuilder(Context context) {
        this.context = context;
    }

    public ScannerBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ScannerBuilder setCallback(ScannerCallback listener) {
        this.callback = listener;
        return this;
    }

    public ScannerBase build() {
        try {
            Class POSPrinterClass = Class.forName("com.dornevik.kdt.business.pos.POSScanner");
            Constructor POSPrinterConstructor = POSPrinterClass.getConstructor(Context.class);
            ScannerBase scanner = (ScannerBase) POSPrinterConstructor.newInstance(context);
            scanner.setMode(mode);
            scanner.setCallback(callback);
            return scanner;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Fallback after any caught reflective failure: the builder's callback is not attached and
        // startScan does nothing, so no result or error is ever reported.
        return new ScannerBase(context) {
            @Override
            public void startScan() {

            }
        };
    }
}
