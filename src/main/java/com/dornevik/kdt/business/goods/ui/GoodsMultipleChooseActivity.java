/*
 * Lets the user pick goods for a marketing activity. All input arrives as query parameters on the
 * data URI: marketing type, optional activity id, whether chosen goods may be removed, goods range
 * type and a JSON array of already-selected goods. initArguments packs these into the fragment's
 * arguments. The search menu sends submitted queries to the fragment, and collapsing it reloads
 * cached tags. A result for request 1 either reloads tags (code 3) or, with code 4, returns the
 * chosen goods as JSON under the same key used for input, clears GoodsListCache and finishes.
 */
package com.dornevik.kdt.business.goods.ui;

import android.app.Activity;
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
import com.dornevik.kdt.business.goods.GoodsListCache;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.entity.GoodsListEntity;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

import java.util.ArrayList;

public class GoodsMultipleChooseActivity extends BackableActivity {
    public static final String TYPE_MARKETING = "TYPE_MARKETING";

    public static final int REQUEST_CODE_CHOOSE_GOODS_SEARCH = 162;
    private GoodsMultipleChooseFragment chooseFragment;

    private int marketingType;
    private long activityId;

    public static final int MARKETING_DEFAULT = 0;
    public static final int MARKETING_COUPON = 1;
    public static final int MARKETING_PROMOTION = 2;
    public static final int MARKETING_GALLERY = 3;

    private Uri uri;

    /**
     * initArguments must run before the transaction, because it is what creates chooseFragment.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.goods_participate_goods);
        initArguments();

        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, chooseFragment).commit();
    }

    /**
     * The intent must carry a data URI with a numeric marketing_type. Integer.valueOf throws
     * NumberFormatException when the parameter is missing or not a number.
     */
    protected void initArguments() {
        uri = getIntent().getData();

        // Defaults to false when disallow_delete is absent.
        boolean shoudDisableChoosenGoods = uri.getBooleanQueryParameter("disallow_delete", false);
        marketingType = Integer.valueOf(uri.getQueryParameter("marketing_type"));
        String goodsList = uri.getQueryParameter("selected_goods_list_json_array");

        // activity_id is optional; without it activityId stays 0 in the arguments.
        if(null != uri.getQueryParameter("activity_id")) {
            activityId=Long.valueOf(uri.getQueryParameter("activity_id"));
        }

        chooseFragment = GoodsMultipleChooseFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_MARKETING,marketingType);
        bundle.putLong("GOODS_LIST_ACTIVITY_ID",activityId);
        bundle.putBoolean("SHOULE_CHOOSEN_GODS_DISABLE", shoudDisableChoosenGoods);
        // The fragment receives the selected goods both as the raw JSON string and as the list
        // parsed from it.
        bundle.putString("GOODS_SELECTED_LIST", goodsList);
        bundle.putString("goods_rangetype", uri.getQueryParameter("goods_range_type"));
        bundle.putParcelableArrayList("goods_init_selected_list",parseSelectedGoods());

        chooseFragment.setArguments(bundle);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.goods_search, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Only submitted queries are forwarded to the fragment; typing alone does nothing because
        // onQueryTextChange returns false.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) {
                chooseFragment.search(query);
                return true;
            }

            @Override public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            // Closing the search view reloads the cached tags so the fragment leaves the search
            // results.
            @Override public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                chooseFragment.loadCachedTags();
                return true;
            }
        });

        return true;
    }


    /**
     * 解析选中的商品列表
     */
    private ArrayList<GoodsListEntity> parseSelectedGoods() {
        // Reads the same parameter as initArguments and parses it into GoodsListEntity objects.
        String goodsList = uri.getQueryParameter("selected_goods_list_json_array");
        ArrayList<GoodsListEntity> result = (ArrayList<GoodsListEntity>) JsonUtils.parseList(goodsList, GoodsListEntity.class);
        return result;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is a plain literal. Result 3 refreshes the tags, result 4 returns the
        // selection, and any other result is ignored.
        if(1 == requestCode){
            if(3 == resultCode){
                chooseFragment.loadTags();
            }else if(4 == resultCode){
                returnSelectedGoods(data);
            }
        }
    }

    private void returnSelectedGoods(Intent data) {
        Intent intent = new Intent();
        // The chosen goods are read from list_of_selected_goods and serialised with Gson into the
        // same JSON-array key used as input. GoodsListCache is cleared before finishing with
        // RESULT_OK.
        ArrayList<GoodsListEntity> list = data.getParcelableArrayListExtra("list_of_selected_goods");
        String selectedString = new Gson().toJson(list);
        intent.putExtra("selected_goods_list_json_array", selectedString);
        setResult(Activity.RESULT_OK, intent);
        GoodsListCache.Holder.clear();
        finish();
    }
}
