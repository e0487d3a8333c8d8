/*
 * Shows the trade list of one fan: it reads the fan info, an optional order status and a team name
 * from the launching intent, sets the title from the distributor or regular template, and places a
 * UserTradesListFragment in the common container.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;
import com.dornevik.kdt.medium.biz.user.fans.FansTypes;

public class UserTradesListActivity extends BackableActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        Intent intent = getIntent();
        // Read without a null check, so callers must supply this extra.
        FansInfo fansInfo = intent.getParcelableExtra("extra_fans_info");
        String orderStatus = intent.getStringExtra("EXTRA_ORDER_STATUS");
        String name = intent.getStringExtra("EXTRA_TEAM_NAME");
        // The team name fills the title when present, otherwise the fan's nickname.
        setTitle(String.format(getString(FansTypes.isFenxiaoFansType(fansInfo.getFansType()) ? R.string.fenxiao_trade_list_title : R.string.user_trade_list_title),
                StringUtils.isEmpty(name) ? fansInfo.getNickname() : name));
        // The ids are passed on as strings built by concatenation.
        UserTradesListFragment fragment = UserTradesListFragment.newInstance(fansInfo.getFansId() + "", fansInfo.getBuyerId() + "", fansInfo.getFansType(), orderStatus);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commit();
    }
}
