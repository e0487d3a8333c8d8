/*
 * Hosts TicketStyleListFragment in the shared single-container layout. Unlike
 * TicketAddOrCreateActivity, it passes no intent extras to the fragment.
 */
package com.dornevik.kdt.business.print.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.print.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class TicketStyleListActivity extends BackableActivity {

    private TicketStyleListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.title_pos_ticket);

        fragment = new TicketStyleListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();
    }
}
