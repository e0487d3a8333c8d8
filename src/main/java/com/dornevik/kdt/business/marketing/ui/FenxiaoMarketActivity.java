package com.dornevik.kdt.business.marketing.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dornevik.kdt.medium.base.activity.WebViewActivity;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IConfigMenu;
import com.youzan.jsbridge.jsondata.JsonDataValue;

import java.util.Map;

/**
 * The distribution market (我要选货 / 智能分销), a web page opened by wsc://fenxiao/marketing with
 * the page to show in its "page" parameter (the market home without one). Market links stay in
 * this screen; the page's search box (JS gotoSearch) opens FenxiaoMarketSearchActivity.
 */
public class FenxiaoMarketActivity extends WebViewActivity implements IConfigMenu {

    public static final String MARKET_HOME = "https://h5.shop.example/fx/market";

    @Override
    protected String readUrl(Intent intent) {
        // An item clicked elsewhere in the market arrives as detailUrl.
        String url = intent != null ? intent.getStringExtra("detailUrl") : null;
        if (TextUtils.isEmpty(url)) {
            url = super.readUrl(intent);
        }
        if (TextUtils.isEmpty(url) && intent != null) {
            Uri data = intent.getData();
            if (data != null && data.isHierarchical()) {
                url = data.getQueryParameter("page");
            }
        }
        return TextUtils.isEmpty(url) ? MARKET_HOME : url;
    }

    @Override
    public void doConfigMenu(String configMenu, String menuID, String menuName, String menuClick,
                             Map<String, JsonDataValue> jsonDataMap) {
        if (!TextUtils.isEmpty(menuName)) {
            setTitle(menuName);
        }
    }

    @Override
    public void doSearch(String searchName, String searchWord, String searchNum, String searchModal,
                         Map<String, JsonDataValue> jsonDataMap) {
        Intent intent = new Intent(this, FenxiaoMarketSearchActivity.class);
        intent.putExtra(FenxiaoMarketSearchActivity.EXTRA_KEYWORD, searchWord);
        startActivity(intent);
    }
}
