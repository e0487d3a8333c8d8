package com.dornevik.kdt.business.pos;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.dornevik.kdt.medium.pos.scaner.ScannerBase;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.youzan.scan.CaptureFragment;

import cn.zenvavan.pos.sdk.Scanner;
import cn.zenvavan.pos.sdk.Weipos;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

/**
 * The POS's built-in scanner, which ScannerBuilder loads by name. On a weipos terminal it asks the
 * terminal's scan service for a code of the given mode (through the terminal SDK); on a Sunmi
 * terminal it scans with the terminal's camera over the calling screen (the scan library's
 * CaptureFragment). The code found goes to the callback.
 */
public class POSScanner extends ScannerBase {

    public POSScanner(Context context) {
        super(context);
    }

    @Override
    public void startScan() {
        if (PosUtils.MODE_WEIPOS.equals(PosUtils.mode)) {
            WeiposImpl.as().init(context, new Weipos.OnInitListener() {
                @Override
                public void onInitOk() {
                    Scanner scanner = WeiposImpl.as().openScanner();
                    if (scanner != null) {
                        scanner.scan(mode, (type, value) -> {
                            if (callback != null) {
                                callback.onScanResult(value, true);
                            }
                        });
                    }
                }

                @Override
                public void onError(String message) {
                    if (callback != null) {
                        callback.onScanError();
                    }
                }

                @Override
                public void onDestroy() {
                }
            });
            return;
        }
        if (!PosUtils.MODE_SUNMI.equals(PosUtils.mode) || !(context instanceof FragmentActivity)) {
            return;
        }
        final FragmentManager fragments = ((FragmentActivity) context).getSupportFragmentManager();
        final CaptureFragment capture = new CaptureFragment();
        capture.setOnDecodedListener(text -> {
            fragments.beginTransaction().remove(capture).commitAllowingStateLoss();
            if (callback != null) {
                callback.onScanResult(text, true);
            }
        });
        fragments.beginTransaction().add(android.R.id.content, capture).commit();
        capture.startScanning(true);
    }
}
