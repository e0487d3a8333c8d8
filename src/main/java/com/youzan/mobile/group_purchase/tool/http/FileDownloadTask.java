/*
 * Treats builder.url as a file URI, copies that file with FileUtils.copyFile to builder.fileName,
 * and reports the copied file to builder.fileCallback on the main thread with status 200.
 */
package com.youzan.mobile.group_purchase.tool.http;

import android.os.Handler;
import android.os.Looper;

import com.youzan.mobile.group_purchase.tool.FileUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

class FileDownloadTask implements Runnable {

    DefaultTask.Builder builder;

    @Override
    public void run() {
        try {
            File file = FileUtils.copyFile(new File(new URI(builder.url)).getPath(), builder.fileName);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    builder.fileCallback.onProgress(file, 200);
                }
            });
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
