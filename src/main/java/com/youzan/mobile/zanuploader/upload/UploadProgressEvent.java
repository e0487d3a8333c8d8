package com.youzan.mobile.zanuploader.upload;

/**
 * Progress of one file: bytes sent out of the request's total, for the process with the given id,
 * with the size of the file being sent.
 */
final class UploadProgressEvent {
    private final String processId;
    private final long progress;
    private final long total;
    private final long fileSize;

    UploadProgressEvent(String processId, long progress, long total, long fileSize) {
        this.processId = processId;
        this.progress = progress;
        this.total = total;
        this.fileSize = fileSize;
    }

    String getProcessId() {
        return processId;
    }

    long getProgress() {
        return progress;
    }

    long getTotal() {
        return total;
    }

    long getFileSize() {
        return fileSize;
    }
}
