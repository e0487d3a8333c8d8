/*
 * Single no-argument hook; implementers gather whatever history data they need.
 */
package com.dornevik.kdt.medium.web.jsbridge.interfaces;

/**
 * 分享店铺\商品浏览历史
 */
public interface IShareStoreHistory {
    void shareStoreHistory();
}
