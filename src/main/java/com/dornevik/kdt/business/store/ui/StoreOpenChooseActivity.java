/*
 * Shows the two business states as a single-choice list. It checks the row whose code matches the
 * incoming state and returns the tapped row's code at once, with no separate confirm step. List
 * position i stands for STATES[i], so the codes and the label array must keep the same order.
 */
package com.dornevik.kdt.business.store.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * Picks a store's business state for StoreDetailFragment (request 17): "1" open, "2" closed (the
 * detail then hides its opening hours). The current state comes in as "state_type"; the choice
 * goes back as "state".
 */
public class StoreOpenChooseActivity extends BackableActivity {

    /**
     * Same order as the labels built in onCreate: position 0 returns "1" and position 1 returns
     * "2".
     */
    private static final String[] STATES = {"1", "2"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_open_choose);
        setTitle(R.string.store_open_state_title);

        ListView listView = (ListView) findViewById(R.id.store_open_state_list);
        String[] labels = {getString(R.string.store_open), getString(R.string.store_close)};
        listView.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_single_choice, labels));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        String current = getIntent().getStringExtra("state_type");
        // A missing or unknown current state matches neither code, so no row starts checked.
        for (int i = 0; i < STATES.length; i++) {
            if (STATES[i].equals(current)) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Tapping the row that is already checked still returns its code with RESULT_OK.
                data.putExtra("state", STATES[position]);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }
}
