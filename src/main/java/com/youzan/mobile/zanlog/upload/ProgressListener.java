/*
 * Receives progress as bytes read so far, total content length and a done flag.
 */
package com.youzan.mobile.zanlog.upload;

public interface ProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
