/*
 * Receives a process's byte progress, each file's response as it arrives, the full list on
 * success, or an error code.
 */
package com.youzan.mobile.zanuploader.upload;

import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import java.util.ArrayList;

/**
 * Callbacks of a running upload process.
 */
interface UploadListener {

    void onProgress(long currentBytes, long totalBytes);

    void onResponse(QiNiuUploadResponse response);

    void onSuccess(ArrayList<QiNiuUploadResponse> responses);

    void onError(int code);
}
