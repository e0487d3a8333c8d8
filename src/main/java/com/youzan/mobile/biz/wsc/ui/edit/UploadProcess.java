package com.youzan.mobile.biz.wsc.ui.edit;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads one file as a multipart form POST, on the calling thread, with the given form fields
 * beside it. The listener hears the file size first, then the outcome: status 1 with the server's
 * response body when the server answers 2xx, else another status with the error's text.
 */
public class UploadProcess {

    public static final int UPLOAD_SUCCESS = 1;
    public static final int UPLOAD_FILE_NOT_EXISTS = 2;
    public static final int UPLOAD_SERVER_ERROR = 3;

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private OnUploadProcessListener onUploadProcessListener;

    public void setOnUploadProcessListener(OnUploadProcessListener listener) {
        this.onUploadProcessListener = listener;
    }

    public void uploadFile(File file, String fileKey, String url, Map<String, String> params) {
        if (file == null || !file.exists()) {
            done(UPLOAD_FILE_NOT_EXISTS, "file not found");
            return;
        }
        if (onUploadProcessListener != null) {
            onUploadProcessListener.onUploadStart((int) file.length());
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        body.addFormDataPart(fileKey, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        Request request = new Request.Builder().url(url).post(body.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            String text = responseBody == null ? "" : responseBody.string();
            if (response.isSuccessful()) {
                if (onUploadProcessListener != null) {
                    onUploadProcessListener.onUploadProgress((int) file.length());
                }
                done(UPLOAD_SUCCESS, text);
            } else {
                done(UPLOAD_SERVER_ERROR, "http " + response.code() + " " + text);
            }
        } catch (IOException e) {
            done(UPLOAD_SERVER_ERROR, String.valueOf(e.getMessage()));
        }
    }

    private void done(int status, String message) {
        if (onUploadProcessListener != null) {
            onUploadProcessListener.onUploadDone(status, message);
        }
    }

    public interface OnUploadProcessListener {

        void onUploadDone(int status, String message);

        void onUploadStart(int fileSizeTotal);

        void onUploadProgress(int progress);
    }
}
