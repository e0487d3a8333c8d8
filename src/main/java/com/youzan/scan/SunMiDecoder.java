/*
 * Decodes a preview frame with the SUNMI ImageScanner. The whole frame is wrapped as a Y800 image
 * of the preview size and scanned at once; the screen size, orientation and rectangle arguments
 * play no part. A found code becomes a ScanResult with the first symbol's type and text; otherwise
 * the result is null.
 */
package com.youzan.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sunmi.scan.Image;
import com.sunmi.scan.ImageScanner;
import com.sunmi.scan.SymbolSet;

/**
 * SUNMI 设备解码器
 */
public class SunMiDecoder extends Decoder {
    private ImageScanner scanner = new ImageScanner();

    private SunMiDecoder() {
        // Scanner options are set once here and apply to every frame this instance scans.
        scanner.setConfig(0, 256, 2);
        scanner.setConfig(0, 257, 2);
        scanner.setConfig(0, 512, 1);
        scanner.setConfig(0, 513, 0);
    }

    @Nullable
    @Override
    public ScanResult decodeFrame(@NonNull byte[] data,
                                  @NonNull Point previewSize,
                                  @NonNull Point screenSize,
                                  int orientation,
                                  @NonNull Rect previewRect,
                                  int displayOrientation) {
        ScanResult result = null;
        Image barcode = new Image(previewSize.x, previewSize.y, "Y800");
        barcode.setData(data);

        int decode = scanner.scanImage(barcode);
        //Decode returns 0 if not successful
        if (decode != 0) {
            SymbolSet symbols = scanner.getResults();
            if (!symbols.isEmpty()) {
                result = new ScanResult();
                // Only the first symbol is reported, and its numeric type is stored as a string.
                result.setType(String.valueOf(symbols.iterator().next().getType()));
                result.setText(symbols.iterator().next().getResult());
            }
        }
        return result;
    }

    @NonNull
    @Override
    public String getName() {
        return "sunmi_zbar";
    }
}
