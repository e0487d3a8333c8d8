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
}
