/*
 * Parses the reply to adding a goods group: BaseResponse's fields plus a response object whose tag
 * field holds a GoodsTagEntity.
 */
package com.dornevik.kdt.business.goods.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.youzan.mobile.remote.response.BaseResponse;

public class AddGroupResponse extends BaseResponse {

    @SerializedName("response")
    public AddGroupBody response;

    public static final class AddGroupBody {
        @SerializedName("tag")
        public GoodsTagEntity tag;
    }
}
