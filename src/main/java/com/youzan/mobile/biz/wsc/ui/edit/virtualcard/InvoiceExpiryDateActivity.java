package com.youzan.mobile.biz.wsc.ui.edit.virtualcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.util.OnDialogBtnClickListener;
import com.youzan.mobile.biz.common.util.OnlineGoodsUtils;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;

/**
 * Hosts {@link InvoiceExpiryDateFragment}: when a bought e-card takes effect (at once, next day,
 * or after some hours). Started with "effective_type_key" and "effective_delay_hours_key"; save
 * returns RESULT_OK with the same two extras. Leaving with an unsaved change asks first.
 */
public class InvoiceExpiryDateActivity extends BackableActivity {

    public static final String EXTRA_EFFECTIVE_TYPE = "effective_type_key";
    public static final String EXTRA_EFFECTIVE_DELAY_HOURS = "effective_delay_hours_key";

    private InvoiceExpiryDateFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_common_activity);
        setTitle(R.string.item_sdk_goods_effective_time_title);

        Intent intent = getIntent();
        fragment = InvoiceExpiryDateFragment.newInstance(intent.getIntExtra(EXTRA_EFFECTIVE_TYPE, 0),
                intent.getIntExtra(EXTRA_EFFECTIVE_DELAY_HOURS, 0));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_save) {
            fragment.confirm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void goBack() {
        if (fragment != null && fragment.isModeChanged()) {
            OnlineGoodsUtils.INSTANCE.showCommonOptDialog(this,
                    getString(R.string.item_sdk_goods_effective_time_quit_tip), new OnDialogBtnClickListener() {
                        @Override
                        public boolean onConfirmClick() {
                            InvoiceExpiryDateActivity.super.goBack();
                            return false;
                        }

                        @Override
                        public boolean onCancelClick() {
                            return false;
                        }
                    });
        } else {
            super.goBack();
        }
    }
}
