/*
 * Gson envelope for the more-menu request: response.moremenu is a list of groups, and each group
 * is an ArrayList of MenuModel entries.
 */
package com.dornevik.kdt.business.more.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.more.model.MenuModel;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MenuResponse extends BaseResponse {
    @SerializedName("response")
    public MenuResponseData response;

    /**
     * Static nested class, so Gson can create it without an enclosing MenuResponse instance.
     */
    public static class MenuResponseData {
        @SerializedName("moremenu")
        public List<ArrayList<MenuModel>> menus;
    }
}
