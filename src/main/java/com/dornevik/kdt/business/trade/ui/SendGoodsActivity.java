/*
 * Hosts SendGoodsFragment for one trade: the tid and force-send flag from the intent become the
 * fragment's arguments, and the content is rebuilt in both onCreate and onNewIntent.
 * startSendGoodsActivity sets REORDER_TO_FRONT, so a running instance receives the new tid through
 * onNewIntent. onResume passes a pending scan result from ScanQrcodeUtil's static fields to the
 * fragment and clears them.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.utils.ScanQrcodeUtil;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class SendGoodsActivity extends BackableActivity {

    public static final String TRADE_TID = "trade_tid";
    public static final String TRADE_ForceSend = "trade_force_send";

    private SendGoodsFragment sendGoodsFragment;

    /**
     * A null intent means the launch intent. A new fragment replaces the old one each time, so
     * state from a previous trade is not kept.
     */
    private void initContent(Intent intent) {
        if (intent == null) {
            intent = getIntent();
        }
        setContentView(R.layout.activity_send_goods);
        setTitle(R.string.trades_list_item_send_goods);
        final String tid = intent.getStringExtra(TRADE_TID);
        // Defaults to false when the extra is absent, as with intents built by
        // startSendGoodsActivity.
        final Boolean forceSend = intent.getBooleanExtra(TRADE_ForceSend, false);
        final Bundle args = new Bundle();
        args.putString(TRADE_TID, tid);
        args.putBoolean(TRADE_ForceSend, forceSend);
        sendGoodsFragment = SendGoodsFragment.dispatchLoad();
        sendGoodsFragment.setArguments(args);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.common_fragment_container, sendGoodsFragment)
                .commit();
    }

    public static void startSendGoodsActivity(Context context, String tid) {
        Intent intent = new Intent(context, SendGoodsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(TRADE_TID, tid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initContent(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag and result are reset once consumed, so the same scan is not applied again on
        // the next resume.
        if (ScanQrcodeUtil.scanEnabled) {
            sendGoodsFragment.setOutSid(ScanQrcodeUtil.lastScanResult);
            ScanQrcodeUtil.scanEnabled = false;
            ScanQrcodeUtil.lastScanResult = "";
        }
    }
}
