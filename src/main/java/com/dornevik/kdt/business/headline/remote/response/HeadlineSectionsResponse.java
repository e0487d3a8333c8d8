/*
 * Gson reads the list of headline section tabs from the "response" key of the reply.
 */
package com.dornevik.kdt.business.headline.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class HeadlineSectionsResponse extends BaseResponse {
    /**
     * Null, not empty, when the reply has no "response" key.
     */
    @SerializedName("response")
    public List<HeadlineSectionEnity> response;
}
