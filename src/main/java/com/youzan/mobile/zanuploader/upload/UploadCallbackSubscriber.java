package com.youzan.mobile.zanuploader.upload;

import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * Hands each file's response to the callback as it arrives and all of them once the stream
 * completes; an error gives the UploadErrorException code, or -1 for any other failure.
 */
final class UploadCallbackSubscriber extends Subscriber<QiNiuUploadResponse> {

    interface UploadCallback {
        void onAllResponses(ArrayList<QiNiuUploadResponse> responses);

        void onError(int errCode);

        void onResponse(QiNiuUploadResponse response);
    }

    private final UploadCallback callback;
    private final ArrayList<QiNiuUploadResponse> responses = new ArrayList<>();

    UploadCallbackSubscriber(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(QiNiuUploadResponse response) {
        responses.add(response);
        callback.onResponse(response);
    }

    @Override
    public void onCompleted() {
        callback.onAllResponses(responses);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof UploadErrorException) {
            callback.onError(((UploadErrorException) e).getErrorCode());
        } else {
            callback.onError(-1);
        }
    }
}
