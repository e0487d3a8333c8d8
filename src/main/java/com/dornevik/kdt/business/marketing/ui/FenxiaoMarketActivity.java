package com.dornevik.kdt.business.marketing.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dornevik.kdt.medium.base.activity.WebViewActivity;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IConfigMenu;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IFenxiaoShare;
import com.youzan.jsbridge.jsondata.JsonDataValue;
import com.youzan.mobile.share.model.ShareCommonModel;
import com.youzan.mobile.share.util.ShareChain;

import java.util.Map;

/**
 * The distribution market (我要选货 / 智能分销), a web page opened by wsc://fenxiao/marketing with
 * the page to show in its "page" parameter (the market home without one). Market links stay in
 * this screen; the page's search box (JS gotoSearch) opens FenxiaoMarketSearchActivity, and its
 * share button (JS fenxiaoShare) opens the share sheet.
 */
public class FenxiaoMarketActivity extends WebViewActivity implements IConfigMenu, IFenxiaoShare {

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
        // JsConfigMenuCall passes the page's title second (menuID), its icon third
        if (!TextUtils.isEmpty(menuID)) {
            setTitle(menuID);
        }
    }

    @Override
    public void doSearch(String searchName, String searchWord, String searchNum, String searchModal,
                         Map<String, JsonDataValue> jsonDataMap) {
        Intent intent = new Intent(this, FenxiaoMarketSearchActivity.class);
        intent.putExtra(FenxiaoMarketSearchActivity.EXTRA_KEYWORD, searchWord);
        startActivity(intent);
    }

    @Override
    public void share(String title, String url, String thumbnailUrl) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ShareCommonModel model = new ShareCommonModel(title, title, url, thumbnailUrl);
        new ShareChain.Builder()
                .setCommonModel(model)
                .setWeiboText(title)
                .setSmsText(title)
                .build(this)
                .addWechat()
                .addWechatMoment()
                .addQq()
                .addCopyUrl()
                .startShareActivity();
    }
}
