/*
 * Hosts GoodsMultipleChooseNewFragment in a window that matches the screen width and wraps its
 * content height, opening from the bottom and closing toward the top. initFromIntent reads the
 * launch extras and builds the fragment with them as arguments, and onCreate then places that
 * fragment in the container. The action-bar search box sends each submitted query to the fragment
 * and resets the fragment's search when the box collapses.
 */
package com.dornevik.kdt.business.goods.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class GoodsMultipleChooseNewActivity extends BackableActivity {

    private GoodsMultipleChooseNewFragment contentFragment;
    private Intent intent;
    private Uri dataUri;

    //消息营销类型 普通消息营销0 优惠券消息营销1 满减消息营销2
    private int marketingType;
    /**
     * Argument key under which the marketing type is passed to the fragment.
     */
    public static final String TYPE_MARKETING = "TYPE_MARKETING";
    public static final int MARKETING_DEFAULT = 0;
    public static final int MARKETING_COUPON = 1;
    public static final int MARKETING_PROMOTION = 2;
    public static final int MARKETING_GALLERY = 3;
    public static final int RESULT_COUPON_GOODS_CHOOSE = 0xa3;
    //是否允许变更已经选择的商品
    private boolean disallowDelete;
    //商品选择禁用
    private String disabledGoodsIds;

    @Override
    public void customerEnterAnim() {
        overridePendingTransition(R.anim.bottom_open, R.anim.anim_alpha);
    }

    @Override
    public void customerExitAnim() {
        overridePendingTransition(R.anim.anim_alpha, R.anim.top_close);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is sized before super.onCreate and setContentView, so the size holds before
        // any content is added.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.goods_participate_goods);
        // This must run before the transaction, because it creates contentFragment; without it,
        // replace would get null.
        initFromIntent();
        getSupportFragmentManager().beginTransaction().replace(R.id
                .common_fragment_container, contentFragment).commit();
    }

    /**
     * With no intent, the fields keep their defaults: false, 0 and null. With an intent that lacks
     * the "marketing_type" extra, the type becomes MARKETING_COUPON (1), not 0.
     */
    protected void initFromIntent() {
        intent = getIntent();
        dataUri = getIntent().getData();
        if (intent != null) {
            disallowDelete = intent.getBooleanExtra("disallow_delete", false);
            marketingType = intent.getIntExtra("marketing_type", MARKETING_COUPON);
            disabledGoodsIds = intent.getStringExtra("goods_selected_disable");
        }

        contentFragment = GoodsMultipleChooseNewFragment.newInstance();

        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_MARKETING, marketingType);
        // The "disallow_delete" extra is passed on under a different key, while the disabled ids
        // keep their extra's key.
        bundle.putBoolean("SHOULE_CHOOSEN_GODS_DISABLE", disallowDelete);
        bundle.putString("goods_selected_disable", disabledGoodsIds);
        contentFragment.setArguments(bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.goods_search, menu);
        // Associate searchable configuration with the SearchView
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo
                (getComponentName()));
        searchView.setOnQueryTextListener(new SearchView
                .OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled by this listener, so the SearchView
                // does not run its default action.
                contentFragment.setKeyword(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the SearchView's default handling, so
                // typing alone does not search.
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(searchItem, new
                MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // Returning true lets the search item expand.
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Collapsing clears the fragment's search; returning true lets the item
                        // collapse.
                        contentFragment.resetSearch();
                        return true;
                    }
                });
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
