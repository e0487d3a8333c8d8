/*
 * Hosts CouponPagerFragment in the common container; the PAGER_TITLE_MODE extra sets the title,
 * the add menu and the mode passed to the fragment together with the optional USER_INFO fans
 * record.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;
import com.youzan.mobile.analytics.ZanAnalytics;

public class CouponActivity extends BackableActivity {
    /**
     * Mode 1 shows the send-coupon title and hides the add menu; every other value, including the
     * default 0, shows the coupon list with an add item.
     */
    private int pagerTitleMode;
    private FansInfo fansInfo;
    public static final String PAGER_TITLE_MODE = "pager_title_mode";
    public static final String USER_INFO = "user_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);

        // With no extras the mode stays 0 and fansInfo is null, and both are passed to the
        // fragment as they are.
        if(getIntent()!=null){
            pagerTitleMode = getIntent().getIntExtra(PAGER_TITLE_MODE,0);
            fansInfo = getIntent().getParcelableExtra(USER_INFO);
        }
        CouponPagerFragment couponPagerFragment;
        if(pagerTitleMode == 1){
            setTitle(R.string.send_coupon_list_title);
        }else{
            setTitle(R.string.app_marketing_coupon);
        }
        couponPagerFragment = CouponPagerFragment.newInstance(pagerTitleMode,fansInfo);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, couponPagerFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(pagerTitleMode != 1) {
            getMenuInflater().inflate(R.menu.actionbar_add, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Ends the analytics page for adding a coupon, then opens the add/edit screen;
        // REORDER_TO_FRONT brings a running instance of that screen forward instead of starting
        // another.
        if (id == R.id.actionbar_add) {
            ZanAnalytics.getInstance().onPageEnd(this, "market.coupon.add");
            Intent intent = new Intent(CouponActivity.this, CouponAddOrEditActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }
}
