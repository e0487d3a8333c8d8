/*
 * Hosts the goods multiple-choice fragment in a full-width window that slides in from the bottom.
 * It forwards the launch intent's marketing type, delete flag and disabled goods ids to the
 * fragment as arguments. It also feeds search-view queries to the fragment's keyword: a submitted
 * query is passed on, and collapsing the search view clears it.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;

/**
 * 商品选择 Act
 * 统一商品选择器
 *
 * */
public class GoodsMultipleChooseNewActivity extends BackableActivity {
    public static final int RESULT_COUPON_GOODS_CHOOSE = 163;

    public static final String TYPE_MARKETING = "TYPE_MARKETING";
    /**
     * Values for the marketing_type extra, forwarded under the TYPE_MARKETING key; an intent
     * without the extra is treated as MARKETING_COUPON.
     */
    public static final int MARKETING_DEFAULT = 0;
    public static final int MARKETING_COUPON = 1;
    public static final int MARKETING_PROMOTION = 2;
    public static final int MARKETING_GALLERY = 3;

    private Intent intent;
    private boolean disallowDelete;
    private int marketingType;
    private String disabledGoodsIds;

    private GoodsMultipleChooseFragment fragment;
    private Uri dataUri;

    @Override
    public void customerEnterAnim() {
        // The screen enters from the bottom and leaves through the top-close animation.
        overridePendingTransition(R.anim.item_sdk_bottom_open, R.anim.item_sdk_anim_alpha);
    }

    @Override
    public void customerExitAnim() {
        overridePendingTransition(R.anim.item_sdk_anim_alpha, R.anim.item_sdk_top_close);
    }

    /**
     * Must run before the fragment transaction in onCreate, because it creates the fragment and
     * attaches its arguments.
     */
    protected void readIntentExtras() {
        intent = getIntent();
        dataUri = getIntent().getData();
        // Without an intent the fields keep their defaults: false, 0 (MARKETING_DEFAULT) and null.
        // These are still written to the bundle.
        if (null != intent) {
            disallowDelete = intent.getBooleanExtra("disallow_delete", false);
            marketingType = intent.getIntExtra("marketing_type", MARKETING_COUPON);
            disabledGoodsIds = intent.getStringExtra("goods_selected_disable");
        }
        fragment = GoodsMultipleChooseFragment.fetchCachedTags();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_MARKETING, marketingType);
        bundle.putBoolean("SHOULE_CHOOSEN_GODS_DISABLE", disallowDelete);
        bundle.putString("goods_selected_disable", disabledGoodsIds);
        fragment.setArguments(bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window attributes are set before super.onCreate and setContentView: full width, with
        // height wrapping the content.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_common_activity);
        setTitle(R.string.item_sdk_goods_participate_goods);
        readIntentExtras();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.item_sdk_goods_search, menu);

        //set up searchview
        final MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setSearchableInfo(((SearchManager) getSystemService(Context.SEARCH_SERVICE)).getSearchableInfo(getComponentName()));
        // The search view does not filter as text is typed. It acts only on submit, and returning
        // true marks the query as handled by this listener.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                fragment.setKeyword(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            // Returning true from both callbacks lets the search item expand and collapse
            // normally.
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search view resets the keyword to empty, so the fragment's list
                // stops being filtered by the last query.
                fragment.setKeyword("");
                return true;
            }
        });

        return true;
    }
}
