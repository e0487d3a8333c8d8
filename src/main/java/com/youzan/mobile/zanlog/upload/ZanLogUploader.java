/*
 * Coordinates one log upload by sending the backup through an Uploader and then reporting the
 * returned URL through a CarmenUploader as a Boolean. Instances come only from the Builder, which
 * requires a context and an uploader and takes its CarmenUploader from Log. A static cache shared
 * by all instances maps each non-empty key to its uploaded URL. A repeated upload with the same
 * key therefore skips the file transfer and only resubmits.
 */
package com.youzan.mobile.zanlog.upload;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.youzan.mobile.zanlog.Log;
import com.youzan.mobile.zanlog.config.ConfigCenter;
import com.youzan.mobile.zanloggercpp.backup.BackupFileInfo;

import java.util.Hashtable;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class ZanLogUploader {

    // TODO: no limit size for cache
    private final static Map<String, String> cache = new Hashtable<>();

    private Uploader uploader;
    private String tag;
    private String key;
    private BackupFileInfo fileInfo;

    private Context context;
    private Uploader.CarmenUploader carmenUploader;
    private Gson gson;

    private ZanLogUploader(Builder builder) {
        this.context = builder.context;
        this.uploader = builder.uploader;
        this.tag = builder.tag;
        this.key = builder.key;
        this.fileInfo = builder.fileInfo;
        this.carmenUploader = builder.carmenUploader;
        this.gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    public Observable<Boolean> upload() {
        // Unless ConfigCenter reports debug mode, emits false and makes no network call.
        if (!ConfigCenter.getInstance().isDebug())
            return Observable.just(false);


        if (!TextUtils.isEmpty(key)) {
            String value = cache.get(key);

            if (!TextUtils.isEmpty(value)) {
                // A cache hit skips uploader.upload entirely, and the key doubles as the reqId for
                // submitLogWithKey.
                return carmenUploader.submitLogWithKey(value, key);
            }
        }

        return uploader.upload(fileInfo).flatMap(new Func1<String, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(String s) {
                // error file
                if (TextUtils.isEmpty(s)) {
                    return Observable.just(false);
                }

                // Caching needs both a non-empty key and a non-empty URL. With no key,
                // submitLogWithKey receives an empty or null reqId, which DefaultCarmenUpload
                // sends as a device report.
                if (!TextUtils.isEmpty(key)) {
                    cache.put(key, s);
                }

                return carmenUploader.submitLogWithKey(s, key);
            }
        });
    }


    public static Builder builder(Context context) {
        // Passes the application context rather than the caller's.
        return new Builder(context.getApplicationContext());
    }


    public static class Builder {
        private Uploader uploader;
        private String tag;
        private String key;
        private BackupFileInfo fileInfo;
        private Uploader.CarmenUploader carmenUploader;

        private Context context;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setFileInfo(BackupFileInfo fileInfo) {
            this.fileInfo = fileInfo;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setUploader(Uploader uploader) {
            this.uploader = uploader;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public ZanLogUploader build() {
            if (context == null) {
                // Fails at build time because upload() uses uploader and its collaborators without
                // null checks.
                throw new RuntimeException("context is null");
            }

            if (uploader == null) {
                throw new RuntimeException("uploader is null");
            }

            // Nothing in Builder sets carmenUploader, so build takes it from
            // Log.getCarmenUploader().
            if (carmenUploader == null) {
                carmenUploader = Log.getCarmenUploader();
            }

            return new ZanLogUploader(this);
        }
    }
}
