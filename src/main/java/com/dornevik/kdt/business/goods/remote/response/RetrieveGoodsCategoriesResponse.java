/*
 * Maps the response object to a body class that declares no fields, so only what BaseResponse
 * itself maps carries data.
 */
package com.dornevik.kdt.business.goods.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class RetrieveGoodsCategoriesResponse extends BaseResponse {

    @SerializedName("response")
    public RetrieveGoodsCategoriesBody response;


    public static final class RetrieveGoodsCategoriesBody {
    }
}
