/*
 * Screen that shows ItemModifyGroupFragment in its fragment container and forwards two string
 * extras from the launching intent as the fragment's arguments, under the same keys. It uses its
 * own layout without a toolbar. Any click routed to onClick is logged for tracking and then closes
 * the screen.
 */
package com.youzan.mobile.biz.common.ui.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.AbsBaseActivity;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

/**
 * 宝贝批量分组
 */
public class ItemModifyGroupActivity extends AbsBaseActivity implements View.OnClickListener {
    @Override
    protected int onBeforeSetContent() {
        return R.layout.item_sdk_activity_itemlist;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);

        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra comes back null and is forwarded as null; both id strings reach the
        // fragment unchanged.
        String online_goods_ids = getIntent().getStringExtra("EXTRA_ONLINE_GOODS_IDS");
        String checked_group_ids = getIntent().getStringExtra("EXTRA_ONLINE_GROUP_IDS");
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_ONLINE_GOODS_IDS", online_goods_ids);
        bundle.putString("EXTRA_ONLINE_GROUP_IDS", checked_group_ids);
        Fragment fragment = new ItemModifyGroupFragment();
        fragment.setArguments(bundle);
        // replace() puts a fresh fragment in the container only on the first onCreate; after a
        // configuration change the restored fragment is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
    }
}
