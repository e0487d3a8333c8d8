/*
 * Each RxJava 1 callback maps one-to-one onto the emitter: onNext to onNext, onCompleted to
 * onComplete, and onError to onError.
 */
package com.youzan.mobile.scrm.ui

import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse

import io.reactivex.ObservableEmitter

/**
 * Forwards the upload's RxJava 1 events to the given RxJava 2 emitter.
 */
class UploadPictureObserver(private val emitter: ObservableEmitter<QiNiuUploadResponse>): rx.Observer<QiNiuUploadResponse> {

    /**
     * A null response throws at the !! rather than reaching the emitter.
     */
    override fun onNext(response: QiNiuUploadResponse?) {
        emitter.onNext(response!!)
    }

    override fun onCompleted() {
        emitter.onComplete()
    }

    override fun onError(e: Throwable?) {
        // A null error also throws at the !! here.
        emitter.onError(e!!)
    }

}
