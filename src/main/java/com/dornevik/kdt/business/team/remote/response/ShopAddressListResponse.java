/*
 * Parses a shop address list: response wraps a list of ShopAddressModel plus a total count read as
 * a long.
 */
package com.dornevik.kdt.business.team.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.team.entity.ShopAddressModel;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * @desc 地址列表
 */
@Keep
public class ShopAddressListResponse extends BaseResponse {
    @Keep
    public static class ShopAddressListModel{
        /**
         * Left null, not empty, when the list key is absent.
         */
        @SerializedName("list")
        public List<ShopAddressModel> list;
        @SerializedName("total")
        public long total;
    }

    @SerializedName("response")
    public ShopAddressListModel response;
}
