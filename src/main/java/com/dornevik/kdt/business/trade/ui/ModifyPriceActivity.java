/*
 * Opens the price-modification screen for an order. startModifyPriceActivity packs the order's
 * tid, payment, post fee and phase payments into the intent extras under the constants below.
 * onCreate then passes those extras unchanged as the arguments of a ModifyPriceFragment placed in
 * the shared container.
 */
package com.dornevik.kdt.business.trade.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.biz.trades.TradesItem;

/**
 * @desc 修改价格
 */
public class ModifyPriceActivity extends BackableActivity {

    public static final String MODIFY_PRICE_TID = "MODIFY_PRICE_TID";
    public static final String MODIFY_PRICE_PAYMENT = "MODIFY_PRICE_PAYMENT";
    public static final String MODIFY_PRICE_POSTFEE = "MODIFY_PRICE_POSTFEE";
    public static final String MODIFY_PRICE_PHASES = "MODIFY_PRICE_PHASES";

    private ModifyPriceFragment modifyPriceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.modify_price_activity_title);
        // The argument stays null when the intent has no extras, so the fragment may receive null
        // arguments.
        Bundle argument = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            argument = getIntent().getExtras();
        }

        modifyPriceFragment = ModifyPriceFragment.dispatchLoad();
        modifyPriceFragment.setArguments(argument);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, modifyPriceFragment)
                .commit();
    }

    /**
     * item must be non-null. Payment and post fee are sent as strings made with String.valueOf, so
     * the receiving side reads them with getString. The result comes back to the caller's
     * onActivityResult under requestCode.
     */
    public static void startModifyPriceActivity(Activity activity, TradesItem item, int requestCode) {
        Intent intent = new Intent(activity, ModifyPriceActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString(MODIFY_PRICE_TID, item.tid);
        bundle.putString(MODIFY_PRICE_PAYMENT, String.valueOf(item.payment));
        bundle.putString(MODIFY_PRICE_POSTFEE, String.valueOf(item.postFee));
        bundle.putParcelable(MODIFY_PRICE_PHASES, item.tradePhasePayments);
        intent.putExtras(bundle);

        // 清除栈中位于其上的Activity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }
}
