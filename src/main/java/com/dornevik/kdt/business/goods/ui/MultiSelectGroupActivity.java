/*
 * Hosts MultiSelectGroupFragment, forwards the launch extras to it as arguments, and wires a
 * search action in the toolbar to it. Each text change sets the keyword, a submit runs the search,
 * and collapsing the action resets it. When a request made with REQUEST_CODE_MULTI_DELETE returns
 * RESULT_OK, the returned group list is serialized to JSON under "selected_group_list" and this
 * activity finishes with that result. The fragment field is assigned in onCreate before the menu
 * callbacks or results use it.
 */
package com.dornevik.kdt.business.goods.ui;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 多选分组界面.
 */
public class MultiSelectGroupActivity extends BackableActivity {
   

    /**
     * Request code that onActivityResult listens for; other codes are passed only to the
     * superclass.
     */
    public static final int REQUEST_CODE_MULTI_DELETE = 0xa2;

    private MultiSelectGroupFragment groupFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.title_group_multiple);
        // Must run before the transaction, which adds the fragment that this call creates.
        initFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, groupFragment).commit();
    }

    /**
     * 初始化相关 Fragment
     */
    protected void initFragment() {
        groupFragment = new MultiSelectGroupFragment();
        // All launch extras are copied as the fragment's arguments; without extras the fragment
        // gets no arguments.
        if(getIntent() != null && getIntent().getExtras() != null){
            groupFragment.setArguments(getIntent().getExtras());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.goods_search, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
        searchView.setSearchableInfo(info);

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                groupFragment.searchKeyword(s);
                // Returning true marks the submit as handled, so the SearchView skips its own
                // default action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                groupFragment.setKeyword(s);
                // Returning false lets the SearchView go on with its default behaviour for text
                // changes.
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        MenuItemCompat.setOnActionExpandListener(searchItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Closing the search action clears the search state held by the fragment.
                        groupFragment.resetSearch();
                        return true;
                    }
                }
        );
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_MULTI_DELETE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // Only an OK result finishes this screen; a cancelled request just refreshes the
                // fragment below.
                returnSelectedGroups(data);
            }
            // Runs for any result of this request, including right after finish on RESULT_OK.
            groupFragment.refreshView();
        }
    }

    private void returnSelectedGroups(Intent data) {
        Intent intent = new Intent();
        // The Parcelable list becomes a JSON string, so the caller reads a string extra rather
        // than a list.
        intent.putExtra("selected_group_list", new Gson().toJson(data.getParcelableArrayListExtra(MultiGroupDeleteActivity.KEY_SELECT_GROUP)));
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
