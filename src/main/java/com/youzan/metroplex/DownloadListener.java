package com.youzan.metroplex;

import java.io.File;

/**
 * Progress and result of a file download, on the main thread.
 */
public abstract class DownloadListener {

    /**
     * @param totalBytes -1 when the server does not say
     * @param done       whether the last byte has arrived
     */
    public abstract void onProgress(long currentBytes, long totalBytes, boolean done);

    /**
     * @param file the saved file, or null when the download failed
     * @param flag 1 when saved, 0 when it failed
     */
    public void onSuccess(File file, int flag) {
    }
}
