/*
 * Shows message search results under a fixed title. initData reads the search text from the
 * launching intent and builds the list fragment from it, and onCreate then places that fragment in
 * the common container. The transaction therefore needs initData to have run first.
 */
package com.dornevik.kdt.business.talk.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.R;

public class MessageSearchListActivity extends BaseTitleActivity {

    private MessageSearchListFragment messageSearchListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.talk_search_message_title);
        // messageSearchListFragment is assigned only in initData, so it must be non-null by this
        // point or the replace has no fragment to add.
        getFragmentManager().beginTransaction().replace(R.id.common_fragment_container, messageSearchListFragment).commit();
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // Stays null when there is no intent or no such extra, and the fragment is then built with
        // a null search text.
        String searchText = null;
        if (intent != null) {
            searchText = intent.getStringExtra("message_search_text_key");
        }
        messageSearchListFragment = MessageSearchListFragment.newInstance(searchText);
    }

}
