/*
 * Search screen for trades that hosts SearchTradesListFragment, seeded with the "query" extra. It
 * forwards query changes and submissions from the search bar to that fragment.
 * startTradeSearchActivity fills the query with a TradesItem's groupNo.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.medium.base.activity.SearchableActivity;
import com.dornevik.kdt.medium.biz.trades.TradesItem;
import com.dornevik.kdt.medium.permission.UserPermissionManage;

public class TradeSearchActivity extends SearchableActivity
{
    private SearchTradesListFragment searchFragment;
    
    public static void startTradeSearchActivity(final Context context, final TradesItem tradesItem) {
        final Intent intent = new Intent(context, TradeSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("query", tradesItem.groupNo);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.common_activity);
        this.searchFragment = SearchTradesListFragment.newInstance(this.getIntent().getStringExtra("query"));
        this.getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, this.searchFragment).commit();
    }
    
    /**
     * Keyword changes reach the fragment only once it exists. The superclass still receives the
     * text and decides the return value.
     */
    @Override
    protected boolean onQueryChanged(final String newText) {
        if (this.searchFragment != null) {
            this.searchFragment.onKeywordChanged(newText);
        }
        return super.onQueryChanged(newText);
    }
    
    @Override
    protected void onQuerySubmitted(final String query) {
        this.searchFragment.search(query);
    }
    
    /**
     * Shrinks the search text to 12 and returns a hint chosen by role. Network managers get the
     * store-manager hint, and everyone else gets the general search hint.
     */
    @Override
    protected String startScreenShotListen() {
        this.setSearchTextSize(12.0f);
        String hint;
        if (UserPermissionManage.getInstance().isNetworkManager()) {
            hint = this.getString(R.string.trades_list_store_manager_search_hint);
        }
        else {
            hint = this.getString(R.string.trades_list_search_hint);
        }
        return hint;
    }
}
