// Stand-in for the Sunmi POS scanner SDK (com.sunmi.scan, not served; the device ships a ZBar
// build). Decodes the frame's luminance with ZXing (com.google.zxing:core, served) and reports what
// it finds in ZBar's type numbering.
package com.sunmi.scan;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class ImageScanner {

    private final Map<Long, Integer> config = new HashMap<>();
    private SymbolSet results = new SymbolSet();

    /** ZBar-style setting: symbology (0 = all), config key, value. Kept and readable back. */
    public int setConfig(int symbology, int key, int value) {
        config.put(((long) symbology << 32) | (key & 0xffffffffL), value);
        return 0;
    }

    public int getConfig(int symbology, int key) {
        Integer value = config.get(((long) symbology << 32) | (key & 0xffffffffL));
        return value == null ? 0 : value;
    }

    /** Scans the frame; returns how many codes were found (0 or 1), then see {@link #getResults()}. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        byte[] data = image.getData();
        int w = image.getWidth();
        int h = image.getHeight();
        if (data == null || w <= 0 || h <= 0 || data.length < w * h) {
            return 0;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            results.add0(new Symbol(zbarType(result.getBarcodeFormat()), result.getText()));
            return 1;
        } catch (NotFoundException e) {
            return 0;
        }
    }

    public SymbolSet getResults() {
        return results;
    }

    private static int zbarType(BarcodeFormat format) {
        switch (format) {
            case QR_CODE: return Symbol.QRCODE;
            case EAN_13: return Symbol.EAN13;
            case EAN_8: return Symbol.EAN8;
            case UPC_A: return Symbol.UPCA;
            case UPC_E: return Symbol.UPCE;
            case CODE_128: return Symbol.CODE128;
            case CODE_39: return Symbol.CODE39;
            case CODE_93: return Symbol.CODE93;
            case CODABAR: return Symbol.CODABAR;
            case ITF: return Symbol.I25;
            case PDF_417: return Symbol.PDF417;
            case RSS_14: return Symbol.DATABAR;
            default: return Symbol.NONE;
        }
    }
}
