/*
 * Abstract scanner that stores a context, an int mode and a callback for a subclass's startScan.
 * start only forwards to startScan, so subclasses override startScan.
 */
package com.dornevik.kdt.medium.pos.scaner;

import android.content.Context;

/**
 * 父类定义需要设置的参数和方法
 */
public abstract class ScannerBase {
    protected Context context;

    protected int mode;

    protected ScannerCallback callback;
    public ScannerBase(Context context) {
        this.context = context;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCallback(ScannerCallback callback) {
        this.callback = callback;
    }

    public abstract void startScan();

    /** Same as {@link #startScan()}. */
    public void start() {
        startScan();
    }
}
