/*
 * Implements the QbSdk pre-init callback with empty bodies, so both view-init and core-init
 * notifications are ignored.
 */
package com.youzan.hybridweb.util;

import com.tencent.smtt.sdk.QbSdk;

final class HybridUtil$PreInitListener implements QbSdk.PreInitCallback {
    @Override
    public void onViewInitFinished(boolean result) {
    }

    @Override
    public void onCoreInitFinished() {
    }
}
