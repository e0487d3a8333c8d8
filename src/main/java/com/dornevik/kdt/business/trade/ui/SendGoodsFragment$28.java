package com.dornevik.kdt.business.trade.ui;

import com.dornevik.kdt.medium.pos.scaner.ScannerCallback;

/**
 * Scanner callback bound to the fragment, so results can be handed back to it.
 */
class SendGoodsFragment$28 implements ScannerCallback {
    final SendGoodsFragment this$0;

    SendGoodsFragment$28(final SendGoodsFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onScanResult(String scanResult, boolean success) {
        SendGoodsFragment$28$1 runnable = new SendGoodsFragment$28$1();
        runnable.result = scanResult;
        runnable.callback = this;
        this$0.getActivity().runOnUiThread(runnable);
    }
}
