package com.dornevik.kdt.business.marketing.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dornevik.kdt.medium.base.activity.WebViewActivity;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IFenxiao;

/**
 * The distribution market's search page; the keyword it starts with comes in EXTRA_KEYWORD and
 * the page reports the typed text through setSearchText. A tapped goods item opens in
 * FenxiaoMarketActivity.
 */
public class FenxiaoMarketSearchActivity extends WebViewActivity implements IFenxiao {

    public static final String EXTRA_KEYWORD = "keyword";
    private static final String SEARCH_PAGE = FenxiaoMarketActivity.MARKET_HOME + "/search";

    private String searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        searchText = getIntent().getStringExtra(EXTRA_KEYWORD);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String readUrl(Intent intent) {
        String keyword = intent != null ? intent.getStringExtra(EXTRA_KEYWORD) : null;
        Uri.Builder builder = Uri.parse(SEARCH_PAGE).buildUpon();
        if (keyword != null) {
            builder.appendQueryParameter("keyword", keyword);
        }
        return builder.build().toString();
    }

    /** A goods item tapped in the search page opens its detail in the market screen. */
    @Override
    public void doClick(String url, String type) {
        Intent intent = new Intent(this, FenxiaoMarketActivity.class);
        intent.putExtra("detailUrl", url);
        startActivity(intent);
    }

    @Override
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
