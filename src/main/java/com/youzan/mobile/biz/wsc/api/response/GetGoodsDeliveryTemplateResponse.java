/*
 * Binds response.templates to a list of DeliveryTemplateItemDTO from the retail module's DTO
 * package. @Keep preserves the names that Gson matches, and templates stays null when absent.
 */
package com.youzan.mobile.biz.wsc.api.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.retail.http.dto.DeliveryTemplateItemDTO;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class GetGoodsDeliveryTemplateResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    public static class Response {

        @SerializedName("templates")
        public List<DeliveryTemplateItemDTO> templates;
    }

}
