/*
 * Copies the local file named by the builder's fullUrl, parsed as a URI, to savePath. It then
 * reports the copy through fileCallback.onSuccess with status 200. The builder field must be set
 * before run, and a malformed URI is only logged with no callback.
 */
package com.youzan.mobile.biz.wsc.http;

import android.os.Handler;
import android.os.Looper;

import com.youzan.mobile.biz.wsc.utils.FileUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

class DefaultTask$Builder$1 implements Runnable {
    DefaultTask.Builder builder;

    @Override
    public void run() {
        try {
            File file = FileUtils.copyFile(new File(new URI(this.builder.fullUrl)).getPath(), this.builder.savePath);
            // deliver the result on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DefaultTask$Builder$1.this.builder.fileCallback.onSuccess(file, 200);
                }
            });
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
