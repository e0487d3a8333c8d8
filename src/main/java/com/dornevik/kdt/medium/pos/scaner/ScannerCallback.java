package com.dornevik.kdt.medium.pos.scaner;

/**
 * Callback passed to the scanner through ScannerBuilder.setCallback.
 * <p>
 * A scanner reports through {@link #onScanResult(String, boolean)} or {@link #onScanError()};
 * callers that only want the code override {@link #onResult(String)}, which a successful scan
 * reaches.
 */
public interface ScannerCallback {

    default void onScanResult(String scanResult, boolean success) {
        if (success) {
            onResult(scanResult);
        } else {
            onScanError();
        }
    }

    default void onScanError() {
    }

    default void onResult(String result) {
    }
}
