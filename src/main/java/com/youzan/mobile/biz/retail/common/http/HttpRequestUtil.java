/*
 * Builds OkHttp multipart pieces for form uploads: text bodies, and JPEG file parts keyed by form
 * field name.
 */
package com.youzan.mobile.biz.retail.common.http;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpRequestUtil {

    public static RequestBody createTextBody(String text) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), text);
    }

    /**
     * A missing file still yields a part under the same key with an empty value, so the request
     * keeps that field.
     */
    public static MultipartBody.Part createImagePart(String key, File file) {
        if (file.exists()) {
            return MultipartBody.Part.createFormData(key, file.getName(), RequestBody.create(MediaType.parse
                    ("image/jpeg"), file));
        } else {
            return MultipartBody.Part.createFormData(key, "");
        }
    }


}
