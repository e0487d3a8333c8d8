/*
 * ScannerCallback that keeps a reference to the TabMainActivity passed at construction and
 * declares no methods of its own.
 */
package com.dornevik.kdt.business.main.ui;

import com.dornevik.kdt.medium.pos.scaner.ScannerCallback;

public final class TabMainScannerCallback implements ScannerCallback {

    private final TabMainActivity activity;

    public TabMainScannerCallback(TabMainActivity activity) {
        this.activity = activity;
    }
}
