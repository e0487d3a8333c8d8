/*
 * Shows the balance exactly as the intent gives it, without reading it as a number. It then asks
 * UserTask for the fan's point records, keyed by fans id and buyer id, and fills an
 * IntegrationListAdapter with them.
 */
package com.dornevik.kdt.business.user.ui.point;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.adapter.IntegrationListAdapter;
import com.dornevik.kdt.business.user.model.PointDetailModel;
import com.dornevik.kdt.business.user.remote.UserTask;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;
import com.dornevik.kdt.medium.http.BaseTaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fan's reward points, opened from the fans detail screens: the balance passed as
 * "integration_num" and the point records of the fan in "extra_fans_info".
 */
public class RewardPointActivity extends BackableActivity {

    private IntegrationListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wsc_fans_reward_point_activity);
        setTitle(R.string.user_detail_points_title);

        FansInfo fansInfo = getIntent().getParcelableExtra("extra_fans_info");
        String points = getIntent().getStringExtra("integration_num");
        ((TextView) findViewById(R.id.reward_point_num)).setText(points == null ? "0" : points);

        adapter = new IntegrationListAdapter(this);
        // The adapter starts on an empty list so the list has data before the request answers; a
        // null reply later gets the same treatment.
        adapter.setPointDetails(new ArrayList<PointDetailModel>());
        ((ListView) findViewById(R.id.reward_point_list)).setAdapter(adapter);
        // A missing fan closes the screen after the layout is already set, and no request is made.
        if (fansInfo == null) {
            finish();
            return;
        }
        loadPointDetails(fansInfo);
    }

    private void loadPointDetails(FansInfo fansInfo) {
        Map<String, String> params = new HashMap<>();
        // Both ids come from the intent's FansInfo and are sent as decimal strings.
        params.put("fans_id", String.valueOf(fansInfo.getFansId()));
        params.put("buyer_id", String.valueOf(fansInfo.getBuyerId()));
        new UserTask().loadPointDetails(this, true, params, new BaseTaskCallback<List<PointDetailModel>>() {
            @Override
            public void onSuccess(List<PointDetailModel> details, int statusCode) {
                // A null reply becomes an empty list, so the adapter is never handed null.
                adapter.setPointDetails(details == null ? new ArrayList<PointDetailModel>() : details);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
