/*
 * Runs one decode at a time through DecoderAdapter and publishes the outcome as LiveData.
 * startDecoding ignores calls while a subscription is held. The subscriber clears that field on
 * completion or error, so the next frame can be submitted. Each non-null result posts both its
 * text and the whole result. postValue can be called from any thread, so the subscriber need not
 * run on the main thread. onCleared unsubscribes any pending decode.
 */
package com.youzan.scan;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import rx.Subscriber;
import rx.Subscription;

public class ScanViewModel extends ViewModel {

    private final DecoderAdapter decoderAdapter = DecoderAdapter.getInstance();
    private final MutableLiveData<String> decodedText = new MutableLiveData<>();
    private final MutableLiveData<ScanResult> scanResult = new MutableLiveData<>();
    private Subscription subscription;

    public LiveData<String> getDecodedText() {
        return decodedText;
    }

    public LiveData<ScanResult> getScanResult() {
        return scanResult;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void startDecoding(DecoderData data) {
        // Frames that arrive while a decode is pending are dropped, not queued.
        if (subscription != null) {
            return;
        }

        subscription = decoderAdapter.decode(data.getFrame(),
                data.getPreviewSize(),
                data.getViewSize(),
                data.getOrientation(),
                data.getPreviewRect(),
                data.getDisplayRotation())
                .subscribe(new Subscriber<ScanResult>() {
                    @Override
                    public void onCompleted() {
                        subscription = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("scanner", "failed to detect", e);
                        subscription = null;
                    }

                    @Override
                    public void onNext(ScanResult result) {
                        // A null result posts nothing to either LiveData.
                        if (result != null) {
                            decodedText.postValue(result.getText());
                            scanResult.postValue(result);
                        }
                    }
                });
    }
}
