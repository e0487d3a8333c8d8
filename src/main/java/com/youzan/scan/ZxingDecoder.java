/*
 * Decodes a frame with ZXing's MultiFormatReader by trying the full frame at 0, 90, 180 and 270
 * degrees clockwise. It returns the first result, or null after four misses. Each attempt reads
 * the frame's leading bytes as luminance, binarizes them with HybridBinarizer and records how long
 * the decode took. The reader and startTime are instance fields reused by every attempt.
 */
package com.youzan.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * ZXing 解码器
 */
public class ZxingDecoder extends Decoder {

    private final MultiFormatReader reader = new MultiFormatReader();
    private long startTime;

    @Nullable
    @Override
    ScanResult decodeFrame(@NonNull byte[] data,
                           @NonNull Point previewSize,
                           @NonNull Point screenSize,
                           int orientation,
                           @NonNull Rect previewRect,
                           int displayOrientation) {

        for (int i = 0; i < 4; i++) {
            if (i != 0) {
                //每次旋转90度后重试
                data = ScannerUtils.rotateYuv(data, previewSize);
                previewSize = new Point(previewSize.y, previewSize.x);
            }

            ScanResult result = tryDecode(data, previewSize);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Nullable
    private ScanResult tryDecode(byte[] data, Point previewSize) {
        ScanResult result;
        try {
            startTime = System.currentTimeMillis();
            // The crop covers the whole frame, with no horizontal flip.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.x, previewSize.y,
                    0, 0, previewSize.x, previewSize.y, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Log.d("zxing", "decode start");
            Result rawResult = reader.decodeWithState(bitmap);
            Log.d("zxing", "decode end");
            result = new ScanResult();
            if (rawResult != null) {
                result.setType(rawResult.getBarcodeFormat().name());
                result.setText(rawResult.getText());
                // startTime is reused to hold the elapsed milliseconds.
                startTime = System.currentTimeMillis() - startTime;
                result.setTime(startTime);
            }
        } catch (NotFoundException e) {
            Log.d("zxing", "Not a barcode");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Reset after every attempt, whether it succeeded or not.
            reader.reset();
        }
        return result;
    }

    @NonNull
    @Override
    public String getName() {
        return "zxing";
    }
}
