package com.youzan.mobile.zanuploader.upload;

import android.content.Context;

import com.youzan.mobile.zanuploader.imgcompress.ContextGetter;

/**
 * Settings of the uploader: images larger than compressThreshold bytes are compressed down to it,
 * files up to putThreshold bytes go up in one form request and larger ones in resumable chunks of
 * chunkSize bytes, with their progress records kept under recordPath (the cache directory when
 * empty).
 */
public class ZanUploadConfig {

    public final Context context;
    public final int compressThreshold;
    public final long putThreshold;
    public final int chunkSize;
    public final String recordPath;
    public final int timeoutSeconds;
    public final int retryTimes;

    private ZanUploadConfig(Builder builder) {
        this.context = builder.context;
        this.compressThreshold = builder.compressThreshold;
        this.putThreshold = builder.putThreshold;
        this.chunkSize = builder.chunkSize;
        this.recordPath = builder.recordPath;
        this.timeoutSeconds = builder.timeoutSeconds;
        this.retryTimes = builder.retryTimes;
    }

    public static class Builder {
        private Context context = ContextGetter.getContext();
        private int compressThreshold = 1024 * 1024;
        private long putThreshold = 4 * 1024 * 1024L;
        private int chunkSize = 256 * 1024;
        private String recordPath;
        private int timeoutSeconds = 60;
        private int retryTimes = 3;

        public ZanUploadConfig build() {
            return new ZanUploadConfig(this);
        }
    }
}
