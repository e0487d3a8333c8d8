package com.youzan.mobile.zanuploader.upload;

import com.youzan.mobile.zanuploader.http.QiniuUploadApi;
import com.youzan.mobile.zanuploader.http.RetrofitServiceFactory;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Shared uploader: holds the current config and one HTTP client built from it, and sends each file
 * in one form request or, above the config's put threshold, in resumable chunks.
 */
final class QiniuUploader {

    private ZanUploadConfig config = new ZanUploadConfig.Builder().build();
    private OkHttpClient httpClient;

    private static class Holder {
        private static final QiniuUploader INSTANCE = new QiniuUploader();
    }

    static QiniuUploader getInstance() {
        return Holder.INSTANCE;
    }

    private QiniuUploader() {
    }

    synchronized void setConfig(ZanUploadConfig config) {
        if (config != null && config != this.config) {
            this.config = config;
            // The client carries the config's timeouts, so a new config gets a new client.
            this.httpClient = null;
        }
    }

    synchronized ZanUploadConfig getConfig() {
        return config;
    }

    synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(config.timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(config.timeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(config.timeoutSeconds, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    /**
     * Progress events of the file carry processId, so the process that started it can pick them
     * out. Jobs without autoRetry try each request once.
     */
    Observable<QiNiuUploadResponse> upload(UploadFile uploadFile, String processId, Scheduler subscribeScheduler,
                                           Scheduler observeScheduler, boolean autoRetry, String tag) {
        ZanUploadConfig uploadConfig = getConfig();
        QiniuUploadApi api = RetrofitServiceFactory.createQiniuUploadApi(getHttpClient());
        Scheduler ioScheduler = subscribeScheduler != null ? subscribeScheduler : Schedulers.io();
        if (uploadFile.getFileSize() <= uploadConfig.putThreshold) {
            return new QiniuFormUploader(api, uploadFile, processId, ioScheduler, observeScheduler,
                    uploadConfig.timeoutSeconds).upload();
        }
        // The record of a resumable upload is kept per file, so an interrupted upload of the same
        // file resumes from its last block.
        String recordKey = uploadFile.getFile().getAbsolutePath();
        return new QiniuResumeUploader(api, uploadFile, uploadConfig, processId, recordKey, ioScheduler,
                observeScheduler, autoRetry ? uploadConfig.retryTimes : 1).upload();
    }
}
