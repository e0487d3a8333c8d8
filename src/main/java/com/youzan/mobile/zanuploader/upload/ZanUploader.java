/*
 * Public entry point: create stores a config. Each upload call installs that config on the shared
 * uploader singleton, builds an unregistered process with the given schedulers and returns its
 * upload stream.
 */
package com.youzan.mobile.zanuploader.upload;

import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import rx.Observable;
import rx.Scheduler;

public class ZanUploader {

    private ZanUploadConfig uploadConfig;

    public static ZanUploader create(ZanUploadConfig config) {
        ZanUploader uploaderThreadPool = new ZanUploader();
        uploaderThreadPool.uploadConfig = config;
        return uploaderThreadPool;
    }

    public Observable<QiNiuUploadResponse> upload(final UploadJob job, final Scheduler subscribeScheduler, final Scheduler observeScheduler) {

        // The singleton holds one config, so every upload call overwrites whatever another
        // instance set before.
        QiniuUploader.getInstance().setConfig(uploadConfig);

        return UploadProcessManage
                .create(job)
                .setSubscribeScheduler(subscribeScheduler)
                .setObserveScheduler(observeScheduler)
                .buildUploadObservable();
    }
}
