/*
 * Common result fields for upload responses: Gson reads code, error and msg from JSON, while the
 * exposed fields are attached by client code after parsing.
 */
package com.youzan.mobile.zanuploader.http.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.zanuploader.upload.ResponseInfo;
import com.youzan.mobile.zanuploader.upload.UploadFile;

public class BaseUploadResponse {

    @SerializedName("code")
    public int code;

    @SerializedName("error")
    public String error;

    @SerializedName("msg")
    public String msg;

    /**
     * UploadTransformer sets this to the file that was sent. No JSON key maps to it.
     */
    @Expose
    public UploadFile uploadFile;

    @Expose
    public ResponseInfo responseInfo;

    @Expose
    public String key;
}
