/*
 * scan and scanAll take a listener per call; initScanpEngine, doDecode with frame width and
 * height, and destoryEngine manage a separate decode engine.
 */
package cn.zenvavan.pos.sdk;

/**
 * The barcode scanner.
 */
public interface Scanner extends Initializer {

    void destoryEngine();

    void doDecode(byte[] dest, int width, int height);

    boolean initScanpEngine();

    void scan(int type, OnResultListener l);

    void scanAll(OnResultListener l);

    void setOnResultListener(OnResultListener resultListener);

    void stopScan();

    void stopScanAll();

    interface OnResultListener {
        void onResult(int type, String value);
    }
}
