package com.youzan.metroplex.base;

/**
 * Hears how far an upload or a download got.
 */
public interface ProgressListener {
    /**
     * @param bytes bytes sent or read so far
     * @param total the body's length (-1 when unknown)
     * @param done  whether the body is complete
     */
    void onProgressUpdate(long bytes, long total, boolean done);
}
