/*
 * Hosts GoodsSellTimeFragment, created from the "time" intent extra, and guards the back button:
 * if the fragment reports a changed time, a confirm dialog asks before leaving. Confirming
 * finishes the activity; cancelling stays on the screen.
 */
package com.dornevik.kdt.business.goods.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 商品销售时间设置 activity
 */
public class GoodsSellTimeActivity extends BackableActivity {

    /**
     * Public request code for callers; it is not read in this class.
     */
    public static final int REQUEST_CODE_SELL_TIME = 32;

    private GoodsSellTimeFragment sellTimeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.goods_sell_time_title);

        String currentTime = getIntent().getStringExtra("time");
        sellTimeFragment = GoodsSellTimeFragment.newInstance(currentTime);
        // Replaces whatever is in the shared container with the sell time fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, sellTimeFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Leaving with an unsaved change needs confirmation; otherwise back finishes at once.
        if (sellTimeFragment.isTimeChanged()) {
            DialogUtil.showConfirmDialog(this,
                    getString(R.string.goods_sell_time_warning_dialog),
                    getString(R.string.confirm),
                    getString(R.string.cancel),
                    new DialogUtil.DialogListener() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    }, new DialogUtil.DialogListener() {
                        @Override
                        public void onClick() {

                        }
                    }, true);
        } else {
            finish();
        }
    }
}
