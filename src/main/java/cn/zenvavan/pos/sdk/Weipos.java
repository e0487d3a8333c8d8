package cn.zenvavan.pos.sdk;

import android.content.Context;

/**
 * Entry to the terminal: bind to its service with {@link #init}, then open its capabilities.
 */
public interface Weipos {

    interface OnInitListener {
        void onInitOk();

        void onError(String message);

        void onDestroy();
    }

    void init(Context context, OnInitListener listener);

    LatticePrinter openLatticePrinter();

    MagneticReader openMagneticReader();

    PiccManager openPiccManager();

    Scanner openScanner();
}
