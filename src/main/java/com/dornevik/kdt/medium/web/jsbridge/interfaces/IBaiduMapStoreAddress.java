/*
 * Pairs a no-argument data request with a receiver of JSON text.
 */
package com.dornevik.kdt.medium.web.jsbridge.interfaces;

/**
 * 店铺地址
 */
public interface IBaiduMapStoreAddress {
    public void onGetData();

    public void onPutData(String json);
}
