/*
 * Hosts GoodsDetailTagFragment for editing one item's tags. It takes the existing tag string, the
 * item id and a need-request flag from the launching intent and passes them to the fragment. A
 * search action view in the menu sends submitted queries to the fragment, and collapsing it resets
 * the fragment's search. The result is returned through setResult(String).
 */
package com.dornevik.kdt.business.goods.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class GoodsDetailTagActivity extends BackableActivity{

    public static final String TAGS_STRING = "ITEM_TAGS_STRING";
    public static final String UPDATE_GOODS_ID = "num_iid";
    public static final String NEED_REQUEST = "need_request";
    public static final String GOODS_TAGS_RESULT = "goods_tags_result";
    private GoodsDetailTagFragment fragment;
    private long goodsId;
    private boolean needRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        setTitle(R.string.goods_tag_goods_detail_tag_title);

        Intent intent = getIntent();
        String itemTags = intent.getStringExtra(TAGS_STRING);
        // A missing id defaults to 0.
        goodsId = intent.getLongExtra(UPDATE_GOODS_ID, 0);
        needRequest = intent.getBooleanExtra(NEED_REQUEST, false);

        fragment = GoodsDetailTagFragment.newInstance(itemTags, goodsId, needRequest);
        // Replaces whatever is in the shared container, so the new fragment is the only one shown
        // there.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_goods_tag_finish, menu);
        // Get the SearchView and set the searchable configuration

        MenuItem search = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);

        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);

        // Points the SearchView at this activity's own searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Assumes current activity is the searchable activity

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                fragment.search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling; the fragment
                // sees only submitted text.
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(search, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true allows the action view to expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                fragment.resetSearch();
                return true;
            }
        });




        return true;
    }

    /**
     * Takes a String, so it does not override Activity.setResult. It returns the tags string under
     * GOODS_TAGS_RESULT with result code 38 and then closes the activity.
     */
    public void setResult(String itemsToAdd) {

        Intent intent = new Intent();
        intent.putExtra(GOODS_TAGS_RESULT, itemsToAdd);
        setResult(38, intent);
        finish();
    }

}
