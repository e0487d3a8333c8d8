/*
 * Turns the toolbar into an expanded search field: the search menu's SearchView is styled, its
 * built-in submit icon is shrunk away and replaced by a text button, and submitted queries go to
 * subclasses through onQuerySubmitted. setContentView keeps the query from the launching intent in
 * the query field, and it is written into the SearchView by whichever of setContentView or
 * onCreateOptionsMenu runs last. Closing the search view finishes the activity, and entry and exit
 * transitions are turned off.
 */
package com.dornevik.kdt.medium.base.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.medium.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public abstract class SearchableActivity extends BackableActivity {

    private SearchView searchView = null;
    private SearchView.SearchAutoComplete searchTextView;
    /**
     * It holds the empty string rather than null, so the isEmpty check in onCreateOptionsMenu and
     * the setQuery calls never see null.
     */
    private String query = "";

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.toolbar_search, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null) {
            // If there is no action view, only a log line is written and searchTextView stays
            // unset, so setSearchTextSize must not be called in that case.
            final SearchView searchView = (SearchView) searchItem.getActionView();
            this.searchView = searchView;
            if (searchView == null) {
                LogUtils.debug(TAG, "Could not set up search view, view is null.");
            } else {
                setupSearchView(searchView);

                if (!TextUtils.isEmpty(query)) {
                    searchView.setQuery(query, false);
                    // clearFocus keeps the restored text from opening the keyboard.
                    searchView.clearFocus();
                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            // The search item is consumed here, because its behavior lives in the action view
            // rather than in a menu tap.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            // Turning the animation off only when finishing pairs with the call in setContentView,
            // so the screen appears and disappears without a transition.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Intent intent = getIntent();
        String query = intent.getStringExtra(SearchManager.QUERY);
        // A missing extra becomes the empty string, which onCreateOptionsMenu treats as nothing to
        // restore.
        if (query == null) {
            query = "";
        }
        this.query = query;
        // This branch runs only when the menu was already created; otherwise onCreateOptionsMenu
        // applies the stored query later.
        if (searchView != null) {
            searchView.setQuery(query, false);
            searchView.clearFocus();
        }
        // The title is emptied so only the search field shows in the toolbar.
        setTitle("");
        overridePendingTransition(0, 0);
    }

    private void setupSearchView(final SearchView searchView) {
        //searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(toolbar.getMeasuredWidth());
        searchView.setIconifiedByDefault(true);
        // The view is iconified by default and then un-iconified straight away, so the field opens
        // expanded.
        searchView.setIconified(false);
        searchView.setSubmitButtonEnabled(true);

        ImageView searchicon = (ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_button);
        searchicon.setImageResource(R.drawable.ic_action_search_black);

        ImageView closeicon = (ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
        closeicon.setImageResource(R.drawable.ic_action_remove_black);

        ImageView submitIcon = (ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_go_btn);
        // Zero-size params hide the stock submit arrow while leaving it in the layout; the text
        // button added below takes its place.
        submitIcon.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

        TextView searchButton = new TextView(this);
        searchButton.setText(R.string.search);
        searchButton.setTextColor(this.getResources().getColor(R.color.toolbar_light_theme_search_text_color));
        // getDimension returns pixels and setTextSize expects sp by default, so dividing by
        // density turns, for example, 48px at density 3.0 into 16.
        searchButton.setTextSize(getResources().getDimension(R.dimen.toolbar_menu_size) / getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams searchButtonParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        searchButtonParam.gravity = Gravity.CENTER;
        searchButton.setLayoutParams(searchButtonParam);
        LinearLayout submitArea = (LinearLayout) searchView.findViewById(android.support.v7.appcompat.R.id.submit_area);
        submitArea.addView(searchButton);
        // This padding is in raw pixels, not dp.
        submitArea.setPadding(15, 0, 15, 0);

        searchTextView = (SearchView.SearchAutoComplete) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchTextView.setTextSize(16);
        // The hint is whatever string startScreenShotListen returns, so subclasses supply it
        // through that method.
        searchTextView.setHint(startScreenShotListen());
        searchTextView.setTextColor(this.getResources().getColor(R.color.toolbar_light_theme_search_text_color));
        searchTextView.setHintTextColor(this.getResources().getColor(R.color.toolbar_light_theme_search_text_hint_color));

        // A click anywhere in the submit area, including the text button, submits the current text
        // just as the keyboard action does.
        submitArea.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                submitQuery(searchView, searchView.getQuery().toString());
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                submitQuery(searchView, query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return onQueryChanged(newText);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                finish();
                // Returning false lets SearchView carry out its default close handling after
                // finish is requested.
                return false;
            }
        });
    }

    private void submitQuery(SearchView searchView, String s) {
        // Only the exact empty string goes to openFeedback, whose default does nothing; whitespace
        // counts as a query and is submitted.
        if (!"".equals(s)) {
            searchView.clearFocus();
            onQuerySubmitted(s);
        } else {
            openFeedback();
        }
    }

    /**
     * 设置搜索框文字大小
     *
     * @param textSize
     */
    protected void setSearchTextSize(float textSize){
        // searchTextView is set in setupSearchView, so this works only after the options menu has
        // been created with a search view.
        searchTextView.setTextSize(textSize);
    }

    protected abstract String startScreenShotListen();

    protected abstract void onQuerySubmitted(String query);

    /**
     * Subclasses override this to react to each text change; its value is what onQueryTextChange
     * returns to SearchView.
     */
    protected boolean onQueryChanged(String newText) {
        return true;
    }

    protected void openFeedback() {
    }

}
