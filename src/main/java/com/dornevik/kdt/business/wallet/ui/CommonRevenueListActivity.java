/*
 * Shows either the frozen-funds list or the pending-settlement list in one container, chosen by an
 * int type extra. The static starter puts that type into the intent. onCreate reads it back, sets
 * the matching title and commits the chosen fragment.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 待结算和冻结列表
 */
public class CommonRevenueListActivity extends BackableActivity {

    public static final String REVENUE_LIST_TYPE_KEY = "revenue_list_type_key";
    // 待结算
    public static final int FOR_SETTLEMENT_AMOUNT = 1;
    // 冻结
    public static final int NOT_AVAILABLE_AMOUNT = 2;

    private CommonRevenueListFragment fragment;


    public static void startCommonRevenueListActivity(Context context, int type) {
        Intent intent = new Intent(context, CommonRevenueListActivity.class);
        intent.putExtra(REVENUE_LIST_TYPE_KEY, type);
        // Reorder-to-front brings an existing instance of this activity forward rather than
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // A missing or unknown type falls back to the settlement list. Only 2 picks the frozen
        // list, so a type of 5 shows pending settlement.
        int type = getIntent().getIntExtra(REVENUE_LIST_TYPE_KEY, FOR_SETTLEMENT_AMOUNT);
        if (NOT_AVAILABLE_AMOUNT == type) {
            setTitle(R.string.revenue_freeze);
            fragment = FreezeListFragment.newInstance();
        } else {
            setTitle(R.string.revenue_settled);
            fragment = ForSettlementAmountFragment.newInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();
    }
}
