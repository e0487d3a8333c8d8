package com.dornevik.kdt.business.trade.widget;

/**
 * Told by {@link LocalOrderActionSheetDialog} once the local order was rejected with the chosen
 * reason, so the caller can reload what it shows.
 */
public interface LocalOrderActionDialogCallback {
    void onOrderRejected();
}
