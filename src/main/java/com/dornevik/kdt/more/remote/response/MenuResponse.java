package com.dornevik.kdt.more.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.more.model.MenuModel;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The "mine" menu: moremenu is a list of sections, each a list of menu entries. The same JSON is
 * cached under "menu_key" and seeded from the asset mine_menu.json.
 */
@Keep
public class MenuResponse extends BaseResponse {
    @SerializedName("response")
    public MenuResponseData response;

    @Keep
    public static class MenuResponseData {
        @SerializedName("moremenu")
        public List<ArrayList<MenuModel>> menus;
    }
}
