/*
 * Runnable that handles a scanned code on the UI thread. An empty result offers a rescan dialog,
 * and any other value becomes the fragment's tracking number.
 */
package com.dornevik.kdt.business.trade.ui;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.core.utils.DialogUtils;

class SendGoodsFragment$28$1 implements Runnable {
    String result;
    SendGoodsFragment$28 callback;

    @Override
    public void run() {
        // Only the exact empty string counts as a failed scan. A null result is not equal to "",
        // so it goes to setOutSid.
        if ("".equals(this.result)) {
            DialogUtils.showResTwoListenersDialog(this.callback.fragment.getActivity(), R.string.scan_failed, R.string.cancel, R.string.rescan, null, new DialogUtils.OnClickListener() {
                @Override
                public void onAction() {
                    SendGoodsFragment$28$1.this.callback.fragment.restartScan();
                }
            }, false);
        }
        else {
            this.callback.fragment.setOutSid(this.result);
        }
    }
}
