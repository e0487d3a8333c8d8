/*
 * Gson model of the content endpoint's reply. Response carries the new version, an MD5 for
 * checking text rebuilt from patches, and either a patch list or the full text, depending on
 * is_diff. ContentFetcher.handleResponse reads all of these.
 */
package com.youzan.content.dispatch.network;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ContentResponse extends BaseResponse{

    @SerializedName("response")
    public Response response;

    public static class Response{
        @SerializedName("app_type")
        public String appType;
        @SerializedName("content_uri")
        public String contentUri;
        /**
         * 请求当前内容的版本
         */
        @SerializedName("content_version")
        public int contentVersion;
        /**
         * md5正文校验
         */
        @SerializedName("string_m_d5")
        public String md5;
        /**
         * 数据请求方式：0为diff返回，1为全量返回，2为版本未升级。
         */
        @SerializedName("is_diff")
        public int isDiff;

        /**
         * diff算法生成的数据
         */
        @SerializedName("patch_list")
        public List<String> patchList;
        /**
         * Full text, read only when is_diff is 1.
         */
        @SerializedName("content")
        public String content;
    }
}
