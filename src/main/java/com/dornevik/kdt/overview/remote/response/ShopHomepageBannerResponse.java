package com.dornevik.kdt.overview.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * 首页横幅广告
 */
public class ShopHomepageBannerResponse extends BaseResponse {
    /**
     * The response is a bare list of banners, not an object wrapping them.
     */
    @SerializedName("response")
    public List<BannerItem> response;

    public static class BannerItem {
        @SerializedName("image_url")
        public String imageUrl;

        @SerializedName("url")
        public String url;

        /**
         * No serialized name, so Gson matches the JSON key "title" exactly.
         */
        public String title;

        /**
         * Salt of this slot's banner_id (see BannerUtils.getBannerId); Gson matches the key
         * "bannerIdSalt".
         */
        public String bannerIdSalt;
    }
}
