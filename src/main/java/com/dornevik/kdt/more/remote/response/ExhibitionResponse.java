package com.dornevik.kdt.more.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.overview.model.ExhibitionModel;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * The advertised items of the "mine" tab: one list per carousel (the first above the menu, the
 * second below it).
 */
@Keep
public class ExhibitionResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    @Keep
    public static class Response {
        @SerializedName("exhibitions")
        public List<List<ExhibitionModel>> exhibitions;
    }
}
