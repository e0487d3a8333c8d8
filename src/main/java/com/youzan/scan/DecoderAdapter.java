/*
 * Holds a process-wide ordered set of decoders and runs each frame through all of them. decode
 * wraps each decoder in a callable that times it and copies text, type and time into a fresh
 * ScanResult, then zips them so one combined result is emitted on the main thread. Decoders stay
 * in insertion order, and that order decides which result wins.
 */
package com.youzan.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class DecoderAdapter {

    private final Set<Decoder> decoders = new LinkedHashSet<>(3);

    /**
     * Created when the class initializes, so the native decoder is attempted once per process.
     */
    private static DecoderAdapter instance = new DecoderAdapter();


    private DecoderAdapter() {
        // Adds nothing when the native decoder is not available.
        addDecoder(Attach.createDecoder());
    }

    public static DecoderAdapter getInstance() {
        return instance;
    }

    /**
     * Null is ignored.
     */
    public void addDecoder(Decoder decoder) {
        if (decoder != null && !decoders.contains(decoder)) {
            decoders.add(decoder);
        }
    }

    public Observable<ScanResult> decode(final byte[] frame,
                                         final Point previewSize,
                                         final Point viewSize,
                                         final int orientation,
                                         final Rect previewRect,
                                         final int displayRotation) {
        List<Observable<ScanResult>> resultObservables = new ArrayList<>();
        for (final Decoder decoder : decoders) {
            resultObservables.add(Observable.fromCallable(new Callable<ScanResult>() {
                @Override
                public ScanResult call() throws Exception {
                    // Each decoder's cost is stored as sumTime even when it finds nothing, so
                    // every callable yields a non-null ScanResult for the zip.
                    long start = System.currentTimeMillis();
                    ScanResult result = decoder.decodeFrame(frame, previewSize, viewSize, orientation, previewRect, displayRotation);
                    long elapsed = System.currentTimeMillis() - start;

                    ScanResult scanResult = new ScanResult();
                    scanResult.setSumTime(elapsed);

                    if (result != null) {
                        scanResult.setText(result.getText());
                        scanResult.setType(result.getType());
                        scanResult.setTime(result.getTime());
                    }
                    String message = String.format("decoder: %s, result: %s, cost: %d", decoder.getName(), scanResult.toString(), elapsed);
                    Log.d("scanner", message);
                    return scanResult;
                }
            }));
        }

        // Combine all decoder results and pick the first one with text.
        return Observable.zip(resultObservables, new FuncN<ScanResult>() {
            @Override
            public ScanResult call(Object... args) {
                if (args == null) {
                    return null;
                }
                // Args arrive in decoder order, so when two decoders both read text, the first one
                // added wins; if none has text, the zip emits null.
                for (Object obj : args) {
                    if (obj instanceof ScanResult) {
                        ScanResult result = (ScanResult) obj;
                        if (!TextUtils.isEmpty(result.text)) {
                            return result;
                        }
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
