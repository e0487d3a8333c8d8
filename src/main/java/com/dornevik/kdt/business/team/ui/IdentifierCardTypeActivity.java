package com.dornevik.kdt.business.team.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.adapter.IdentifierCardTypeAdapter;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 证件类型选择: lists R.array.certify_idcard_type. The caller passes the current type as the
 * 1-based extra "choosed_card_type"; a tap returns result 194 with the chosen 1-based type
 * (see IdentifierCardTypeAdapter).
 */
public class IdentifierCardTypeActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identifier_card_type);
        setTitle(R.string.certify_team_please_choose_identity_type);

        String[] cardTypes = getResources().getStringArray(R.array.certify_idcard_type);
        IdentifierCardTypeAdapter adapter = new IdentifierCardTypeAdapter(this, cardTypes);
        int chosen = getIntent().getIntExtra("choosed_card_type", 1);
        if (chosen >= 1 && chosen <= cardTypes.length) {
            adapter.setSelectedPosition(chosen - 1);
        }
        ListView listView = (ListView) findViewById(R.id.identifier_card_type_list);
        listView.setAdapter(adapter);
    }
}
