/*
 * Single no-argument hook; implementers supply all behavior and state.
 */
package com.dornevik.kdt.medium.web.jsbridge.interfaces;

/**
 * 通用的分享方法
 */
public interface ICommonShareInfo {
    void commonShareInfo();
}
