/*
 * Hosts CloseOrderFragment in a common container. It forwards the launching intent's extras,
 * including the order id, to the fragment as its arguments.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.biz.trades.TradesItem;

public class CloseOrderActivity extends BackableActivity {
    private CloseOrderFragment closeOrderFragment;

    public static void startTradeCloseActivity(Context context, TradesItem tradesItem) {
        Intent intent = new Intent(context, CloseOrderActivity.class);
        // If an instance of this activity already exists, REORDER_TO_FRONT brings it forward, so
        // its onCreate does not run again for the new intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // CloseOrderFragment reads the order id from its arguments under this key.
        intent.putExtra("extra_order_id", tradesItem.tid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_trade_close);
        this.setTitle(R.string.operation_close_trades);
        this.closeOrderFragment = CloseOrderFragment.dispatchLoad();
        Bundle args = new Bundle();
        if(this.getIntent() != null) {
            // Replaces the empty bundle with the intent's extras, which carry extra_order_id to
            // the fragment.
            args = this.getIntent().getExtras();
        }

        this.closeOrderFragment.setArguments(args);
        this.getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, this.closeOrderFragment).commit();
    }
}
