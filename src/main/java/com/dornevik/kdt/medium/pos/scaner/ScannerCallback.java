package com.dornevik.kdt.medium.pos.scaner;

/**
 * Callback passed to the scanner through ScannerBuilder.setCallback.
 */
public interface ScannerCallback {
}
