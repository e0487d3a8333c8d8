/*
 * Response type whose "response" object maps to an empty class, so Gson ignores all of its fields.
 */
package com.dornevik.kdt.business.main.remote.response;

import android.support.annotation.Keep;

import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class AdResponse extends BaseResponse {

    public ResultEntity response;

    public class ResultEntity {

    }

}
