/*
 * Opens the pending-settlement detail screen and hands the trade number and goods name from the
 * intent extras to a new detail fragment.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 待结算金额-详情
 */
public class ForSettlementAmountDetailActivity extends BackableActivity {

    public static final String FOR_SETTLEMENT_AMOUNT_DETAIL_TRADE_NO_KEY = "for_settlement_amount_detail_trade_no_key";
    public static final String FOR_SETTLEMENT_AMOUNT_DETAIL_GOODS_NAME_KEY = "for_settlement_amount_detail_goods_name_key";

    private ForSettlementAmountDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.detail);
        // A fresh fragment is built and committed on every onCreate. Either value may be null if
        // the launcher left it out, since getStringExtra returns null for a missing key.
        fragment = ForSettlementAmountDetailFragment.newInstance(
                getIntent().getStringExtra(FOR_SETTLEMENT_AMOUNT_DETAIL_TRADE_NO_KEY),
                getIntent().getStringExtra(FOR_SETTLEMENT_AMOUNT_DETAIL_GOODS_NAME_KEY));
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();

    }
}
