/*
 * Holds a response body in one of two shapes: flat code, msg and data fields, or the same data
 * nested inside an SZResponse. getData returns the nested data when response is set, otherwise the
 * flat data. The two shapes use different success codes, 0 and 10000.
 */
package com.youzan.mobile.zannet.response;

import android.support.annotation.Keep;

/**
 * 正常响应和错误的响应
 */
@Keep
public class NetResponse<T> {
    /**
     * 标志请求是否成功的字段
     */
    public static final int CODE_SUCCESS = 0;

    public SZResponse<T> response;

    public int code;
    public String msg;
    public T data;


    public T getData() {
        if (response != null) {
            return response.data;
        }
        return data;
    }

    @Keep
    public class SZResponse<T> {
        /**
         * 标志请求是否成功的字段
         */
        public static final int CODE_SUCCESS = 10000;
        public int code;
        public String desc;
        public T data;
    }
}
