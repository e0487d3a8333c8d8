/*
 * Scanner callback that copies the scan text and itself into a SendGoodsFragment$28$1 and posts it
 * with runOnUiThread. The success flag is not consulted; only the text decides the outcome.
 */
package com.dornevik.kdt.business.trade.ui;

import com.dornevik.kdt.medium.pos.scaner.ScannerCallback;

class SendGoodsFragment$28 implements ScannerCallback {
    final SendGoodsFragment fragment;

    SendGoodsFragment$28(final SendGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScanResult(String scanResult, boolean success) {
        SendGoodsFragment$28$1 runnable = new SendGoodsFragment$28$1();
        runnable.result = scanResult;
        runnable.callback = this;
        fragment.getActivity().runOnUiThread(runnable);
    }
}
