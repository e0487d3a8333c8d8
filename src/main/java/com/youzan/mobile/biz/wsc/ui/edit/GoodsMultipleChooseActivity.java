/*
 * Hosts a batch goods picker: it reads its settings from the query parameters of the launching
 * intent's data URI, passes them as arguments to a GoodsMultipleChooseFragment obtained from
 * fetchCachedTags, and places that fragment in the common container. A search action sends each
 * submitted query to the fragment and clears the keyword when the action collapses. Results for
 * request code 1 either refresh the fragment or, for result code 4, send the chosen goods back to
 * the caller as JSON and close the screen.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.GoodsDataCache;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;
import com.youzan.mobile.biz.wsc.utils.JsonUtils;

import java.util.ArrayList;

//批量选择商品
public class GoodsMultipleChooseActivity extends BackableActivity {
    public static final String TYPE_MARKETING = "TYPE_MARKETING";
    public static final int MARKETING_COUPON = 1;
    public static final int MARKETING_PROMOTION = 2;
    public static final int MARKETING_DEFAULT = 0;
    public static final int MARKETING_GALLERY = 3;
    private int marketingType;
    private long activityId;
    private GoodsMultipleChooseFragment fragment;
    public static final int REQUEST_CODE_CHOOSE_GOODS_SEARCH = 162;
    private Uri uri;

    /**
     * Parses the same JSON parameter that initFromIntent also passes on as a raw string; the cast
     * requires JsonUtils.parseList to return an ArrayList.
     */
    private ArrayList<GoodsListEntity> getSelectedGoodsList() {
        String json = uri.getQueryParameter("selected_goods_list_json_array");
        return (ArrayList<GoodsListEntity>) JsonUtils.parseList(json, GoodsListEntity.class);
    }

    /**
     * Requires a data URI with an integer marketing_type; a missing or non-numeric value makes
     * Integer.valueOf throw. activity_id is optional and leaves activityId at 0 when absent. This
     * must run before the fragment transaction and before any menu or result callback, since all
     * of them use fragment.
     */
    protected void initFromIntent() {
        uri = getIntent().getData();
        boolean disallowedDelete = uri.getBooleanQueryParameter("disallow_delete", false);
        marketingType = Integer.valueOf(uri.getQueryParameter("marketing_type"));
        String selectedList = uri.getQueryParameter("selected_goods_list_json_array");
        if (uri.getQueryParameter("activity_id") != null) {
            activityId = Long.valueOf(uri.getQueryParameter("activity_id"));
        }
        fragment = GoodsMultipleChooseFragment.fetchCachedTags();
        Bundle args = new Bundle();
        args.putInt(TYPE_MARKETING, marketingType);
        args.putLong("GOODS_LIST_ACTIVITY_ID", activityId);
        args.putBoolean("SHOULE_CHOOSEN_GODS_DISABLE", disallowedDelete);
        args.putString("GOODS_SELECTED_LIST", selectedList);
        args.putString("goods_rangetype", uri.getQueryParameter("goods_range_type"));
        // The selection is handed over twice, as raw JSON and as a parsed list, under different
        // keys.
        args.putParcelableArrayList("goods_init_selected_list", getSelectedGoodsList());
        fragment.setArguments(args);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode) {
            // Result code 3 reloads the fragment; 4 carries the selection back; other result codes
            // are ignored.
            if (3 == resultCode) {
                fragment.onRefresh(null);
            } else if (4 == resultCode) {
                //返回选中的商品
                returnSelectedGoods(data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_common_activity);
        setTitle(R.string.item_sdk_goods_participate_goods);
        initFromIntent();
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.item_sdk_goods_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Links the view to the searchable configuration declared for this activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                fragment.setKeyword(query);
                // Returning true marks the query as handled, so SearchView does not launch its
                // default search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not change the keyword; only a submitted query reaches the
                // fragment.
                return false;
            }
        });
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing resets the fragment's keyword to an empty string.
                fragment.setKeyword("");
                return true;
            }
        });
        return true;
    }

    private void returnSelectedGoods(Intent data) {
        ArrayList<GoodsListEntity> list = data.getParcelableArrayListExtra("list_of_selected_goods");
        Intent dataIntent = new Intent();
        Gson gson = new Gson();
        // Written back under the same key the caller used to pass the initial selection, so the
        // JSON format round-trips; Gson turns a null list into the text null.
        dataIntent.putExtra("selected_goods_list_json_array", gson.toJson(list));
        setResult(RESULT_OK, dataIntent);
        // Clears the shared GoodsDataCache.GoodsList before the activity finishes.
        GoodsDataCache.GoodsList.clear();
        finish();
    }
}
