/*
 * Shows a repeat-order screen whose title comes from the launching intent's title extra, falling
 * back to a default string when that extra is missing or empty. The order button's click only
 * records an analytics event.
 */
package com.dornevik.kdt.business.team.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class TeamRepeatOrderActivity extends BackableActivity {

    private TextView teamRepeatDateView;
    private TextView repeatOrderButton;

    private void initView() {
        teamRepeatDateView = (TextView) findViewById(R.id.team_repeat_date);
        repeatOrderButton = (TextView) findViewById(R.id.repeat_order_button);
        repeatOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                // No action follows the tracking call, so tapping the button changes nothing on
                // screen.
                AutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_repeat_order);

        String title = getIntent().getStringExtra("title");
        // getStringExtra returns null when the extra is absent, and isEmpty covers both null and
        // an empty string.
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.team_payed_version) : title);

        initView();
    }
}
