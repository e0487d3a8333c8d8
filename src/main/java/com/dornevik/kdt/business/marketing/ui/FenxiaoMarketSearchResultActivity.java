package com.dornevik.kdt.business.marketing.ui;

import android.content.Intent;
import android.net.Uri;

import com.dornevik.kdt.medium.base.activity.WebViewActivity;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IFenxiao;

/**
 * The distribution market's goods found for the keyword in EXTRA_KEYWORD.
 */
public class FenxiaoMarketSearchResultActivity extends WebViewActivity implements IFenxiao {

    public static final String EXTRA_KEYWORD = "keyword";
    private static final String RESULT_PAGE = FenxiaoMarketActivity.MARKET_HOME + "/search/result";

    @Override
    protected String readUrl(Intent intent) {
        String keyword = intent != null ? intent.getStringExtra(EXTRA_KEYWORD) : null;
        Uri.Builder builder = Uri.parse(RESULT_PAGE).buildUpon();
        if (keyword != null) {
            builder.appendQueryParameter("keyword", keyword);
        }
        return builder.build().toString();
    }

    /** A goods item tapped in the results opens its detail in the market screen. */
    @Override
    public void doClick(String url, String type) {
        Intent intent = new Intent(this, FenxiaoMarketActivity.class);
        intent.putExtra("detailUrl", url);
        startActivity(intent);
    }

    @Override
    public void setSearchText(String searchText) {
        // The keyword is fixed by the search that opened this page.
    }
}
