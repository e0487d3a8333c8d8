package com.youzan.mobile.zanuploader.upload;

/**
 * Keeps the progress record of a resumable upload under a key, so that an interrupted upload can
 * go on from its last finished block; writeRecord clears the record once the upload is done.
 */
interface Recorder {

    byte[] readRecord(String key);

    void writeRecord(String key);
}
