/*
 * Gson-mapped body for sign-up; the id read from response.admin_id lands in adminId and stays 0 if
 * that key is absent.
 */
package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 Response
 {
 "status":200,
 "version":"V1",
 "error":null,
 "msg":"",
 "response":{
 "admin_id":2
 }
 }
 */
public class SignUpResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    public  static class Response {
        @SerializedName("admin_id")
        public long adminId;
    }
}
