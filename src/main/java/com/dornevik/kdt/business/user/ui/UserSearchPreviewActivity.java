/*
 * Searches fans from a search bar. BaseSearchActivity supplies the hint and forwards keywords, and
 * each keyword is passed to the UserSearchFragment added in onCreate, which filters its list.
 */
package com.dornevik.kdt.business.user.ui;

import android.os.Bundle;

import com.dornevik.kdt.R;

/**
 * 粉丝搜索
 */
public class UserSearchPreviewActivity extends BaseSearchActivity {

    private UserSearchFragment userSearchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_search_preview);
        userSearchFragment = UserSearchFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.user_search_preview_container, userSearchFragment).commit();
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_fans);
    }

    @Override
    protected void onSearch(String keyword) {
        // The fragment is created in onCreate, so searches must arrive after onCreate has run.
        userSearchFragment.filter(keyword);
    }

    @Override
    protected void onClear() {
        // Clearing uses the same filter call as searching, with an empty keyword.
        userSearchFragment.filter("");
    }
}
