package com.youzan.mobile.biz.wsc.ui.edit.virtualcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.ECardEntity;
import com.youzan.mobile.biz.wsc.api.entity.ECardRefundEntity;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;

import java.util.HashMap;

/**
 * After-sale service of an e-card: whether buyers may apply for a refund. Started with the card
 * as "after_sale_service"; save returns result code 55 with "data", a map of
 * "is_support_ecard_refund" (1 supported, 0 not), "refund_type" and "period_mill_seconds" (the
 * card's own values, kept as they were).
 */
public class AfterSaleServiceActivity extends BackableActivity {

    public static final String EXTRA_AFTER_SALE_SERVICE = "after_sale_service";
    public static final int RESULT_CODE_GOODS_REFUND = 55;

    private CheckBox supportRefundBox;
    private int refundType;
    private long periodMillSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_activity_after_sale_service);
        setTitle(R.string.item_sdk_after_sale_service_title);
        supportRefundBox = (CheckBox) findViewById(R.id.after_sale_support_refund);

        ECardEntity card = getIntent().getParcelableExtra(EXTRA_AFTER_SALE_SERVICE);
        ECardRefundEntity refund = card == null ? null : card.eCardRefundEntity;
        if (refund != null) {
            supportRefundBox.setChecked(refund.isSupportEcardRefund != 0);
            refundType = refund.refundType;
            periodMillSeconds = refund.periodMillSeconds;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_save) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("is_support_ecard_refund", supportRefundBox.isChecked() ? 1 : 0);
            data.put("refund_type", refundType);
            data.put("period_mill_seconds", periodMillSeconds);
            Intent result = new Intent();
            result.putExtra("data", data);
            setResult(RESULT_CODE_GOODS_REFUND, result);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
