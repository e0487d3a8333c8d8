/*
 * A trade list whose request filters come from its arguments. onCreate copies the type, status,
 * keyword and store id out of the bundle. getRequestParams then sends only the non-empty ones. The
 * overrides make the list load automatically, allow pull-to-refresh and caching, and keep it from
 * finishing when it opens.
 */
package com.dornevik.kdt.business.trade.ui;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonTradesListFragment extends AbsTradesListFragment {
    private String tradeType;
    private String status;
    private String keyword;
    private String storeId;

    public CommonTradesListFragment(){
    }

    /**
     * Returns a fragment with no arguments. Filters apply only if arguments are set before
     * onCreate runs.
     */
    public static CommonTradesListFragment getTabKey(){
        return new CommonTradesListFragment();
    }

    @Override
    protected Map<String, String> getRequestParams() {
        // Argument keys map to different request keys: EXTRA_TRADE_TYPE to type, EXTRA_TRADE_QUERY
        // to keyword, EXTRA_TRADE_STORE_ID to store_id. For example, status "WAIT_BUYER_PAY" with
        // an empty keyword yields only {status=WAIT_BUYER_PAY}.
        Map<String, String> params = new HashMap();
        if (!TextUtils.isEmpty(this.status)) {
            params.put("status", status);
        }

        if (!TextUtils.isEmpty(this.tradeType)) {
            params.put("type", this.tradeType);
        }

        if (!TextUtils.isEmpty(this.keyword)) {
            params.put("keyword", this.keyword);
        }

        if (!TextUtils.isEmpty(this.storeId)) {
            params.put("store_id", this.storeId);
        }

        return params;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // With no arguments, all four filters stay null and the request map is empty.
        if (args != null && !args.isEmpty()) {
            if (args.containsKey("EXTRA_TRADE_TYPE")) {
                this.tradeType = args.getString("EXTRA_TRADE_TYPE");
            }

            if (args.containsKey("EXTRA_TRADE_STATUS")) {
                this.status = args.getString("EXTRA_TRADE_STATUS");
            }

            if (args.containsKey("EXTRA_TRADE_QUERY")) {
                this.keyword = args.getString("EXTRA_TRADE_QUERY");
            }

            if (args.containsKey("EXTRA_TRADE_STORE_ID")) {
                this.storeId = args.getString("EXTRA_TRADE_STORE_ID");
            }
        }

    }

    @Override
    protected boolean shouldFinishOnOpen() {
        return false;
    }

    @Override
    protected boolean isAutoLoad() {
        return true;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }
}
