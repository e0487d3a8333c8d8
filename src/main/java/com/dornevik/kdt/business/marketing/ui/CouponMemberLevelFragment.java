/*
 * Lets the user pick a member level for a coupon from the options passed in. onCreate reads the
 * current level as the parcelable argument and the full option set from the "options" extra of the
 * activity's intent. onCreateView fills the list adapter with the options' user_cards and the
 * current level. Clicks only move the selection inside the adapter, and saveSelectedLevel reads it
 * back and finishes the activity with it as the result.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.adapter.MemberLevelListAdapter;
import com.dornevik.kdt.business.marketing.model.CouponAllOptionsEntity;
import com.dornevik.kdt.business.marketing.model.CouponMemberLevelEntity;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.utils.IntentUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class CouponMemberLevelFragment extends BaseFragment {
    private View rootView;
    private ListView levelListView;
    private MemberLevelListAdapter levelAdapter;
    private CouponMemberLevelEntity levelEntity;
    private CouponAllOptionsEntity allOptions;

    public static CouponMemberLevelFragment newInstance() {
        return new CouponMemberLevelFragment();
    }

    private void initViews() {
        initListView();
    }

    private void initListView() {
        levelListView = (ListView) rootView.findViewById(R.id.list_view_member_level);
        levelAdapter = new MemberLevelListAdapter(activity);

        // Needs allOptions from onCreate to be non-null; levelEntity marks the level that starts
        // out selected.
        levelAdapter.setData(allOptions.user_cards, levelEntity);
        levelListView.setAdapter(levelAdapter);

        levelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AutoTrackHelper.trackListView(adapterView, view, position);
                // The selection lives only in the adapter until saveSelectedLevel reads it.
                levelAdapter.selectPosition(position);
            }
        });
    }

    public void saveSelectedLevel() {
        // Replaces the level read from the intent with the adapter's current choice before it is
        // returned.
        levelEntity = levelAdapter.getMemberLevel();
        IntentUtils.finishWithResult(activity, levelEntity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        levelEntity = IntentUtils.getParcelableArgument(activity.getIntent(), CouponMemberLevelEntity.class);
        allOptions = IntentUtils.getParcelableExtra(activity.getIntent(), "options", CouponAllOptionsEntity.class);
        LogUtils.debug("WSC_coupon_member_level", "input data:" + levelEntity);
        LogUtils.debug("WSC_coupon_member_level", "input allOptions:" + allOptions);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_app_marketing_member_level, container, false);
        initViews();
        return rootView;
    }
}
