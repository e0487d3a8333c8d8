package com.dornevik.kdt.business.marketing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.youzan.mobile.analytics.ZanAnalytics;

/**
 * Full-reduction promotions (满减满送): the going / not started / finished pages of
 * PromotionPagerFragment, with an add action in the bar.
 */
public class PromotionActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.app_marketing_refinance);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, PromotionPagerFragment.newInstance())
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_add) {
            ZanAnalytics.getInstance().onPageEnd(this, "market.promotion.add");
            Intent intent = new Intent(this, PromotionAddOrEditActivity.class);
            intent.putExtra("is_add_promotion", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
