package com.dornevik.kdt.business.store.ui;

/**
 * Detail page of an online multi-store (isOnline "1"), opened from the store list with the store
 * as JSON in "store_item". It is the store detail page in multi-store mode: the store id comes
 * from that JSON and "is_multi_store" defaults to true.
 */
public class MultiStoreDetailActivity extends StoreDetailActivity {
}
